/*
 * Tests the Json request builders and reply parsers. A request must be "JSON:" followed by valid
 * JSON; body checks the prefix and parses the rest with org.json. Replies are given with unquoted
 * keys and values. Each test fixes which entries must be filled and which cases must yield null.
 */
package com.example.smartlife.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vstc.BAYI.bean.HomeListBean;
import vstc.BAYI.bean.SceneListBean;
import vstc.BAYI.bean.SecurityListBean;

/** Smart-home server requests (JSON:{...}) and the parsing of its replies. */
@RunWith(RobolectricTestRunner.class)
public class JsonTest {

    /**
     * Fails the test unless the five-character prefix is present, then parses only the rest.
     */
    private static JSONObject body(String request) throws Exception {
        assertEquals("JSON:", request.substring(0, 5));
        return new JSONObject(request.substring(5));
    }

    @Test
    public void requestsAreValidJsonWithQuotedTextEscaped() throws Exception {
        // An authkey holding a quote and a backslash proves values are escaped; numbers passed as
        // strings must come out as JSON ints.
        JSONObject o = body(Json.getJson("7", "101", "42", "key\"with\\quote", "1"));
        assertEquals(101, o.getInt("cmd_code"));
        assertEquals(42, o.getJSONObject("token").getInt("user_id"));
        assertEquals("key\"with\\quote", o.getJSONObject("token").getString("authkey"));

        JSONObject s = body(Json.getSecurityStateJson("30", "area \"1\"", "1", "1")).getJSONObject("security");
        assertEquals("area \"1\"", s.getString("area_id"));
        assertEquals(1, s.getInt("en_flag"));
        // A null area id is expected as the text "null", not JSON null.
        assertEquals("null", body(Json.getSecurityStateJson("30", null, "0", "1")).getJSONObject("security").getString("area_id"));
    }

    @Test
    public void homeReplyFillsFirstHomeWithTopLevelDevices() {
        // Two homes and top-level devices: only home[0] is expected filled, with the top-level
        // dev_list attached to it.
        HomeListBean bean = Json.parseDetailHomeJson("JSON:{cmd_code:11,result_code:1200,version:1,"
                + "home:[{id:h1,name:Flat},{id:h2,name:Other}],dev_list:[{dev_did:d1},{dev_did:d2}]}");
        assertEquals("11", bean.cmd_code);
        assertEquals(2, bean.home.length);
        assertEquals("Flat", bean.home[0].name);
        assertNull(bean.home[1]);
        assertEquals("d2", bean.home[0].dev_list[1].dev_did);
        // A result_code other than the success case here (500) must give null.
        assertNull(Json.parseDetailHomeJson("JSON:{cmd_code:11,result_code:500,version:1,home:[]}"));
    }

    @Test
    public void securityAndSceneRepliesKeepTheirRules() {
        SecurityListBean sec = Json.parseSecurityListJson("JSON:{cmd_code:31,result_code:200,version:2,"
                + "security:[{area_id:a1,area_name:Hall,super_area_flag:0,en_flag:1},{area_id:a2},{area_id:a3}]}");
        assertEquals("Hall", sec.securities[0].area_name);
        assertNull(sec.securities[1].area_name);   // a missing key stops parsing
        // Parsing stops at a2, so a3 is never reached and its slot stays null.
        assertNull(sec.securities[2]);

        SceneListBean scenes = Json.parseNVSSceneListJson("JSON:{cmd_code:20,result_code:200,"
                + "scene_list:[{scene_id:s1,scene_name:Night,scene_icon:3}]}");
        assertEquals("Night", scenes.scene[0].scene_name);
        // Command 21 instead of 20 gives null, and so does an empty scene_list.
        assertNull(Json.parseNVSSceneListJson("JSON:{cmd_code:21,result_code:200,scene_list:[{scene_id:s1}]}"));
        assertNull(Json.parseNVSSceneListJson("JSON:{cmd_code:20,result_code:200,scene_list:[]}"));
    }
}
