/*
 * Starts the app under Robolectric through TestApp.start and checks the started state: the
 * application is MainApp, MainGame is resumed and held in MainGame.s_Game, the Cocos2dx game view
 * is shown, and SdkConfig holds a token and an init model whose storyMark is 2. It then calls one
 * native method and waits for the packaged game library's answer.
 */
package com.brarito.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norririo.nutssdk.config.SdkConfig;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, as the host runs it: MainApp, then MainGame. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsGameViewToolsAndSdk() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        MainGame game = TestApp.start();
        System.out.println("MainGame resumed: " + game.isResumed() + ", game view: " + Cocos2dxGLSurfaceView.getInstance()
                + ", client token from init: " + SdkConfig.getInstance().getToken());
        assertTrue(game.isResumed());
        assertSame(game, MainGame.s_Game);
        assertTrue(Cocos2dxGLSurfaceView.getInstance().isShown());
        assertNotNull(SdkConfig.getInstance().getToken());
        assertEquals(2, SdkConfig.getInstance().getInitModel().getData().getStoryMark());
        // The packaged game library answers MainGame's native methods.
        MainGame.J2CGetStringByType(1, "start");
        // The call only queues work for the library, so the test blocks in TestApp.waitNative
        // until that exact call is reported.
        TestApp.waitNative("native J2CGetStringByType(1, start)");
    }
}
