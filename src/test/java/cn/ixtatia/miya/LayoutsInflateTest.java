/*
 * Inflates every file in the layout directory through the inflater of a resumed AppCompat
 * activity. It collects each failure with its layout name instead of stopping at the first one. It
 * then checks that chosen ids come out as the app's own view classes. The inflate helper finds the
 * layout id by reflection on R.layout and reads the file's text to choose how to attach the
 * result.
 */
package cn.ixtatia.miya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.ControlScrollViewPager;
import cn.ixtatia.miya.android.ui.widget.HorizontallyWheelView;
import cn.ixtatia.miya.android.ui.widget.SwipeItemLayout;
import cn.ixtatia.miya.android.ui.widget.progressbar.CircleBarView;
import cn.ixtatia.miya.android.ui.widget.ptr.PtrPointFrameLayout;

import in.srain.cube.views.ptr.PtrUIHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout of src/main/res/layout inflates in the app's theme, through an AppCompat screen's
 * inflater, with the app's custom views.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * The theme is set before super.onCreate, which is where AppCompat sets up the window and
     * inflater this test uses.
     */
    public static class ThemedActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    private View inflate(LayoutInflater inflater, String name) throws Exception {
        // R.layout fields are static ints named like the file without .xml, so getInt(null) yields
        // the id. A file with no such field throws NoSuchFieldException, which everyLayoutInflates
        // records as a failure.
        int id = R.layout.class.getField(name).getInt(null);
        String xml = new String(Files.readAllBytes(new File("src/main/res/layout", name + ".xml").toPath()), StandardCharsets.UTF_8);
        FrameLayout parent = new FrameLayout(inflater.getContext());
        // A merge root has no view of its own and must be attached, so it is inflated into the
        // throwaway FrameLayout and the parent comes back. Other layouts only borrow the parent's
        // layout params and return their own root.
        if (xml.contains("<merge")) {
            return inflater.inflate(id, parent, true);
        }
        return inflater.inflate(id, parent, false);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // setup() takes the activity through create, start and resume before its inflater is
        // taken.
        LayoutInflater inflater = Robolectric.buildActivity(ThemedActivity.class).setup().get().getLayoutInflater();
        String[] files = new File("src/main/res/layout").list();
        assertNotNull(files);
        List<String> failures = new ArrayList<>();
        for (String file : files) {
            // The name is the file name with ".xml" removed, so item_city.xml gives item_city.
            String name = file.replace(".xml", "");
            try {
                assertNotNull(inflate(inflater, name));
            } catch (Throwable e) {
                failures.add(name + ": " + e);
            }
        }
        // Checked after the loop so an empty directory cannot pass with no failures.
        assertTrue(files.length > 0);
        if (!failures.isEmpty()) {
            fail(String.join("\n", failures));
        }
    }

    @Test
    public void theCustomViewsAreTheAppsOwn() throws Exception {
        LayoutInflater inflater = Robolectric.buildActivity(ThemedActivity.class).setup().get().getLayoutInflater();

        assertTrue(inflate(inflater, "activity_main").findViewById(R.id.vpContent) instanceof ControlScrollViewPager);
        View tomato = inflate(inflater, "activity_tomato");
        assertTrue(tomato.findViewById(R.id.hwvRest) instanceof HorizontallyWheelView);
        assertTrue(tomato.findViewById(R.id.hwvRepeat) instanceof HorizontallyWheelView);
        assertTrue(tomato.findViewById(R.id.hwvAbsorbed) instanceof HorizontallyWheelView);
        assertTrue(inflate(inflater, "activity_tomato_counting").findViewById(R.id.cbvCount) instanceof CircleBarView);
        // The root of item_city itself must be the SwipeItemLayout, so the inflated view is tested
        // directly, not a child of it.
        assertTrue(inflate(inflater, "item_city") instanceof SwipeItemLayout);

        // Each weather layout must hold the pull-to-refresh frame with exactly two children: a
        // header that handles the refresh UI and a RecyclerView as content.
        for (String name : new String[]{"fragment_weather_new", "fragment_weather"}) {
            PtrPointFrameLayout ptr = inflate(inflater, name).findViewById(R.id.ptrPointFrameLayout);
            assertNotNull(name, ptr);
            assertTrue(name, ptr.getHeaderView() instanceof PtrUIHandler);
            assertTrue(name, ptr.getContentView() instanceof RecyclerView);
            assertEquals(name, 2, ptr.getChildCount());
        }
    }
}
