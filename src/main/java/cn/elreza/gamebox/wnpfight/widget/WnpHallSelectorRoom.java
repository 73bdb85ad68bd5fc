/*
 * A room row for the hall selector. onFinishInflate finds the child views, starts the flag icon's
 * frame animation and hands clicks on the row to a RoomClickListener built on this view. bindRoom
 * fills in the name and online player count for one room.
 */
package cn.elreza.gamebox.wnpfight.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.RoomInfo;

public class WnpHallSelectorRoom extends LinearLayout {
    int position = -1;
    RoomInfo room = null;
    public ViewGroup roomLayout;
    public TextView nameText, countText;
    public ImageView iconImage;
    OnRoomClickListener roomClickListener = null;

    public WnpHallSelectorRoom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public WnpHallSelectorRoom(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WnpHallSelectorRoom(Context context) {
        super(context);

    }

    /**
     * Call only after inflation, since the text views are assigned in onFinishInflate; room and
     * position are stored in package-visible fields that classes in this package can read.
     */
    public final void bindRoom(RoomInfo room, int position) {
        this.room = room;
        this.position = position;
        nameText.setText(room.name);
        countText.setText(getContext().getString(R.string.room_player_online, room.playerCount));
    }

    @Override
    protected void onFinishInflate() {
        roomLayout = (ViewGroup) this.findViewById(R.id.wnp_selector_room);
        nameText = (TextView) this.findViewById(R.id.wnp_room_name);
        countText = (TextView) this.findViewById(R.id.wnp_room_player_count);
        iconImage = (ImageView) this.findViewById(R.id.wnp_room_flag);

        // 动画开始
        AnimationDrawable mAnim = (AnimationDrawable) iconImage.getBackground();
        mAnim.start();
        roomLayout.setOnClickListener(new RoomClickListener(this));
    }

    public void setOnRoomClickListener(OnRoomClickListener listener) {
        this.roomClickListener = listener;
    }
}
