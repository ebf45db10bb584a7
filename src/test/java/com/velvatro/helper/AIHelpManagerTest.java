/*
 * Checks that a launch initialises the help SDK and that showElva logs the entrance it opens
 * together with the user info. Tags containing LoadingCall select E003, and other tags select
 * E002. Custom data is split at commas and at the first colon, so "note:a:b" keeps "a:b", an item
 * with no colon is dropped, and a repeated key keeps its last value.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvatro.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AIHelpManagerTest {
    /**
     * The newest line under the help tag, which is the one logged by the latest showElva call.
     */
    private static String shown() {
        List<String> logs = TestGame.logs("AIHelpSupport");
        return logs.get(logs.size() - 1);
    }

    @Test
    public void showElvaOpensEntranceWithUserInfo() {
        TestGame.start();
        assertTrue(TestGame.logs("AIHelpSupport").contains("init YOUR_AIHELP_APP_ID at helpdesk.example"));
        AIHelpManager help = AIHelpManager.getInstance();
        help.updateLanguage("fr");
        help.showElva("Ann", "u1", "s1", "fr", "vip,LoadingCall", "vip:3,note:a:b,x");
        assertEquals("show E003 language=fr userId=u1 userName=Ann serverId=s1 userTags=vip,LoadingCall"
                + " customData={\"vip\":\"3\",\"note\":\"a:b\"}", shown());

        help.showElva("Ann", "u1", "s1", "fr", "vip", "k:1,k:2");
        assertTrue(shown().startsWith("show E002 ") && shown().endsWith(" customData={\"k\":\"2\"}"));
        help.showElva("Ann", "u1", "s1", "fr", null, "");
        assertTrue(shown().startsWith("show E002 ") && shown().endsWith(" customData={}"));
    }
}
