package cn.elreza.temp.views;

public interface JoystickView$OnJoystickActionListener
{
     /**
      * Called on every handled touch; x and y are offsets over joystickRadius, and released or
      * dead zone calls pass zeros and NONE.
      */
     void onActionChanged(boolean active, double x, double y, int direction, double radian);
}
