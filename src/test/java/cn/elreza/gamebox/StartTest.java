package cn.elreza.gamebox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreen() {
        ActivityMain main = Screens.startFromSplash();
        assertNotNull(main);
        assertTrue(BoxApplication.getInstance() instanceof BoxApplication);
        assertNotNull(main.findViewById(R.id.tabhost));
    }
}
