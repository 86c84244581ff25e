/*
 * Drives ServeSearchActivity through one session: the hint filled from the server, a blank keyword
 * that does nothing, a keyword with one match whose click opens the app through the route, and a
 * keyword with no match that shows the empty view. All steps share one activity, so each search
 * replaces the previous results.
 */
package com.syvero.toonlib.business.homepageround.view;

import static com.syvero.toonlib.business.homepageround.view.CustomManagerAppActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvero.stub.host.Host;
import com.syvero.toonlib.R;
import com.tangxiaolv.router.AndroidRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServeSearchActivityTest {

    @Test
    public void hintSearchByKeywordAndOpenApp() throws Exception {
        // Fully qualified because HomeRulesTest is not imported here.
        com.syvero.toonlib.business.homepageround.util.HomeRulesTest.freshPrefs();
        Host.startServer();
        Host.signIn();
        ServeSearchActivity activity = Robolectric.buildActivity(ServeSearchActivity.class).setup().get();
        List<Map<String, Object>> opened = new ArrayList<>();
        // Registered after setup; only the result click below goes through it.
        AndroidRouter.register("cityCoreProvider", "/openAppWithAuthInfo", p -> opened.add(p));
        EditText input = activity.findViewById(R.id.homeb_search_input);
        ViewGroup results = activity.findViewById(R.id.homeb_search_list);
        View none = activity.findViewById(R.id.homeb_search_none);
        View go = activity.findViewById(R.id.homeb_search_go);
        // The hint comes from the server, so it is awaited.
        assertTrue(Host.settle(() -> "社保查询".equals(String.valueOf(input.getHint())), 5000));

        // An empty keyword asks nothing and shows nothing.
        input.setText("  ");
        go.performClick();
        Host.settle(500);
        // Two spaces count as an empty keyword, so whitespace alone starts no search.
        assertEquals(0, results.getChildCount());
        assertEquals(View.GONE, none.getVisibility());

        input.setText("公积");
        go.performClick();
        // Waits for any result, then requires exactly one: the keyword matches a single app.
        assertTrue(Host.settle(() -> results.getChildCount() > 0, 5000));
        assertEquals(1, results.getChildCount());
        ((View) find(results, "公积金").getParent()).performClick();
        assertEquals("http://apps.example/gjj", opened.get(0).get("url"));
        assertEquals("102", opened.get(0).get("appId"));

        input.setText("无此服务");
        go.performClick();
        assertTrue(Host.settle(() -> none.getVisibility() == View.VISIBLE, 5000));
        // The earlier result row is cleared when nothing matches.
        assertEquals(0, results.getChildCount());
    }
}
