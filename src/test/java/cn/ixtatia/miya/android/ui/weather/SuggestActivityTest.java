/*
 * Checks the life-suggestion screen from both of its starts. The first goes through the assistant
 * tab's suggestions card, once city zero's weather has come from the server. The second goes
 * through startWithWeather with a hand-built WeatherAll. Setup routes the map requests through the
 * server and teardown removes that routing. The tall screen qualifier lets the eight suggestion
 * rows be laid out, so each can be looked up by position.
 */
package cn.ixtatia.miya.android.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.assistant.AssistantFragmentTest;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.WeatherAll;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;

import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SuggestActivityTest {

    @Before
    public void reachAmapThroughTheServer() throws IOException {
        // Runs before each test and is undone by clear after it, so the routing never leaks into
        // other test classes.
        AssistantFragmentTest.proxyAmap();
    }

    @After
    public void clear() {
        AssistantFragmentTest.clearProxy();
    }

    @Test
    public void theSuggestionsCardOpensEveryLifeIndexUnderCityZerosWeather() {
        MainActivity main = AssistantFragmentTest.openAssistantTab().get();
        // The assertions below compare the screen against city zero's weather, so the tap waits
        // until that weather exists.
        Wait.until(() -> PreferenceRepository.INSTANCE.getCityList().get(0).getWeather() != null);
        // Position 2 of the assistant group list is the card whose tap records the SuggestActivity
        // start.
        AssistantFragmentTest.card(main.findViewById(R.id.rvAssistantGroupList), 2).performClick();
        // The tap only records the intent. It is replayed here into a new SuggestActivity.
        SuggestActivity page = Robolectric.buildActivity(SuggestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        CityWeatherBean weather = PreferenceRepository.INSTANCE.getCityList().get(0).getWeather();
        // The header temperature is the first entry of the fifteen-day forecast, not the current
        // reading.
        assertEquals(weather.getWeatherDay15().get(0).getTempShow(),
                ((TextView) page.findViewById(R.id.tvTemp)).getText().toString());
        RecyclerView list = page.findViewById(R.id.rvSuggestList);
        // Eight life indexes are listed. The last one, at position 7, is the air-pollution
        // diffusion index, and its value follows a full-width colon.
        assertEquals(8, list.getAdapter().getItemCount());
        TextView last = AssistantFragmentTest.card(list, 7).findViewById(R.id.tvTitle);
        assertEquals("空气污染扩散：良", last.getText().toString());
    }

    @Test
    public void theWeatherBasedStartShowsThatWeathersSuggestions() {
        // The weather holds only two suggestions, one of them empty, and no forecast or current
        // data.
        WeatherAll.SuggestBean dress = new WeatherAll.SuggestBean();
        dress.setIname("穿衣");
        dress.setIvalue("较冷");
        WeatherAll.AllSuggestBean suggests = new WeatherAll.AllSuggestBean();
        suggests.setSuggests(Arrays.asList(dress, new WeatherAll.SuggestBean()));
        WeatherAll weather = new WeatherAll();
        weather.setAllSuggests(suggests);

        // A plain Activity hosts the start, so the recorded intent comes from startWithWeather
        // alone.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SuggestActivity.startWithWeather(host, weather);
        SuggestActivity page = Robolectric.buildActivity(SuggestActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // The screen stays open even though the weather it got has nothing but suggestions.
        assertFalse(page.isFinishing());
        RecyclerView list = page.findViewById(R.id.rvSuggestList);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = AssistantFragmentTest.card(list, 0).findViewById(R.id.tvTitle);
        // Each title is the name and the value joined by '：'. The empty second suggestion still
        // makes a row.
        assertEquals("穿衣：较冷", first.getText().toString());
    }
}
