/*
 * Robolectric tests of PreferenceRepository's saved state. Each test changes cities, water intake,
 * tomato counts or card order through the shared INSTANCE, then calls restart() and reads the
 * values back, checking that each change was stored. The last test checks how today's mood bean is
 * found in the week lists and how its equals behaves.
 */
package cn.ixtatia.miya.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import cn.ixtatia.miya.TestMiyaApplication;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.data.bean.WeekMoodBean;
import cn.ixtatia.miya.data.bean.local.CardVO;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.data.bean.local.DrinkDayVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceRepositoryTest {
    /**
     * One shared singleton, so state written in one test is what restart() reloads.
     */
    private final PreferenceRepository repository = PreferenceRepository.INSTANCE;

    private void restart() {
        // Rebuilds the app's data through TestMiyaApplication.restartData, so the reads after it
        // show what was saved.
        TestMiyaApplication.restartData((MiyaApplication) RuntimeEnvironment.getApplication());
    }

    @Test
    public void addedCityIsSavedAfterTheLocatedOneAndReadBack() {
        CityVO city = new CityVO();
        city.setId(2L);
        city.setName("上海");
        city.setGdCode("310100");
        repository.addCity(city);
        CityVO other = new CityVO();
        other.setName("广州");
        repository.addCity(other);
        // A removal and then a new located city, at once: each change is stored.
        repository.removeCity(2);
        CityVO located = new CityVO();
        located.setName("杭州");
        // setLocationCity fills index 0, giving 杭州 then 上海 after the restart.
        repository.setLocationCity(located);

        restart();

        List<CityVO> cities = repository.getCityList();
        assertEquals(2, cities.size());
        assertEquals("杭州", cities.get(0).getName());
        assertEquals("上海", cities.get(1).getName());
        // The gdCode set before saving is read back, not just the name.
        assertEquals("310100", cities.get(1).getGdCode());
    }

    @Test
    public void drinkDayTomatoAndCardOrderSurviveARestart() {
        DrinkDayVO day = repository.getDrinkDay();
        DrinkDayVO.DrinkVO cup = new DrinkDayVO.DrinkVO();
        cup.setCount(330);
        cup.setTime(System.currentTimeMillis());
        // The cup is added to the list held by the day object that is then saved.
        day.getDrinkList().add(cup);
        day.setTarget(1800);
        repository.setDrinkDayData(day);

        // The tomato info is changed in place and only then saved through saveTomato.
        repository.getTomatoInfo().setSuccessTime(3);
        repository.saveTomato();

        List<CardVO> cards = new ArrayList<>(repository.getCardList());
        // Reversing the cards gives an order that differs from the stored one.
        Collections.reverse(cards);
        repository.setCardList(cards);

        restart();

        assertEquals(Integer.valueOf(1800), repository.getDrinkDay().getTarget());
        assertEquals(Integer.valueOf(330), repository.getDrinkDay().getDrinkList().get(0).getCount());
        assertEquals(Integer.valueOf(3), repository.getTomatoInfo().getSuccessTime());
        assertEquals(cards, repository.getCardList());
        // The first card's name is compared as well, so the reversed order itself is shown to have
        // come back.
        assertEquals(cards.get(0).getName(), repository.getCardList().get(0).getName());
    }

    @Test
    public void todayIsFoundInThisWeekAlsoInHashedSets() {
        WeekMoodBean.DayMoodBean today = repository.getToday();
        assertNotNull(today);
        assertEquals(7, repository.getThisWeek().getDayMoodList().size());
        WeekMoodBean.DayMoodBean sameDay = new WeekMoodBean.DayMoodBean();
        sameDay.setTime(today.getTime());
        // A bean holding only today's time is found in a HashSet of week 0's days, so equals and
        // hashCode match on the time without the other fields.
        assertTrue(new HashSet<>(repository.getWeekMoodList().get(0).getDayMoodList()).contains(sameDay));
        assertFalse(today.equals(null));
        // A bean of another type is never equal, and neither is null.
        assertFalse(today.equals(today.getOneBean()));
    }
}
