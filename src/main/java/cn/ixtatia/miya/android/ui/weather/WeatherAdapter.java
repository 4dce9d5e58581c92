/*
 * Shows the weather screen's scrolling list of cards: a fixed top row at adapter position 0, then
 * one row per CardVO, whose type picks the layout and holder in onCreateViewHolder. Card data
 * lives in adapter fields (mood, draw, ad, drink totals) that setters fill and holders read when
 * bound, while the constellation, tomato and remind cards read PreferenceRepository directly.
 * Several holders store themselves in adapter fields when created, so push calls such as
 * updateVoiceLevel, updateRemindTime, setDrinkDay, refreshTomato and refreshConstellation redraw
 * them without a rebind, and do nothing before that row exists. setMood and setDraw only store
 * their value, which shows at the next bind, and setCityPagerAdapter must come before the city row
 * is created.
 */
package cn.ixtatia.miya.android.ui.weather;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.assistant.DrawActivity;
import cn.ixtatia.miya.android.ui.astro.AstroActivity;
import cn.ixtatia.miya.android.ui.drink.DrinkActivity;
import cn.ixtatia.miya.android.ui.mood.MoodActivity;
import cn.ixtatia.miya.android.ui.remind.RemindActivity;
import cn.ixtatia.miya.android.ui.setting.ConstellationSetActivity;
import cn.ixtatia.miya.android.ui.tomato.TomatoActivity;
import cn.ixtatia.miya.android.ui.web.WebActivity;
import cn.ixtatia.miya.android.ui.widget.WaveViewH;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.AstroBean;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.local.CardVO;
import cn.ixtatia.miya.data.bean.local.DrinkDayVO;
import cn.ixtatia.miya.data.bean.local.MoodVO;
import cn.ixtatia.miya.data.bean.local.TomatoBean;
import cn.ixtatia.miya.util.ImageUriUtils;
import cn.ixtatia.miya.util.TimeUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw adapter type, so onBindViewHolder picks the work by the holder's runtime class rather than
 * through a generic holder type.
 */
public class WeatherAdapter extends RecyclerView.Adapter {
    /**
     * Card types stored in CardVO and returned as view types; 0 is none of them and is used for
     * the top row.
     */
    public static final int TYPE_CITY = 1;//城市
    public static final int TYPE_VOICE = 2;//噪音检测
    public static final int TYPE_AD = 3;//广告
    public static final int TYPE_REMIND = 4;//提醒
    public static final int TYPE_DRINK = 5;//喝水
    public static final int TYPE_MOOD = 6;//心情
    public static final int TYPE_DRAW = 7;//抽卡
    public static final int TYPE_CONSTELLATION = 8;//星座
    public static final int TYPE_TOMATO = 9;//番茄钟

    public static final int TYPE_FOOTER = 16;//页脚

    /**
     * Card rows only; the top row is not in this list, so adapter position p shows cards.get(p -
     * 1).
     */
    private List<CardVO> cards = new ArrayList<>();
    /**
     * Handed to the ViewPager inside the city row when that holder is constructed.
     */
    private WeatherFragment3.WeatherPagerAdapter cityPagerAdapter;

    /**
     * Read by the holders' bind methods at bind time; null makes each card show its empty or
     * prompt state.
     */
    MoodVO mood = null;
    DrawBean draw = null;
    AstroBean astro = null;
    CardInfoBean.AdBean ad = null;

    /**
     * Only the most recently created holder of each kind is kept, because each constructor
     * overwrites its field.
     */
    private ConstellationViewHolder constellationHolder = null;

    private TomatoViewHolder tomatoHolder = null;

    /**
     * Set by setDrinkDay; drinkDone is the sum of all drink counts for the day.
     */
    private Integer drinkTarget = 0;
    private Integer drinkDone = 0;
    DrinkViewHolder drinkHolder = null;


    private VoiceViewHolder voiceHolder = null;

    private RemindViewHolder remindHolder = null;

    private WeatherCardListener listener = null;
    @Override
    public int getItemCount() {
        // One extra row for the top row, so a null setCards still leaves a count of 1.
        return cards.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports view type 0, which falls to the default branch and inflates the top
        // padding layout.
        if (position == 0) return 0;
        return cards.get(position-1).getType();
    }

    /**
     * Must be called before the city row is created, since CityViewHolder reads this field only in
     * its constructor.
     */
    public void setCityPagerAdapter(WeatherFragment3.WeatherPagerAdapter cityPagerAdapter) {
        this.cityPagerAdapter = cityPagerAdapter;
    }

    /**
     * Replaces all cards. A null list leaves only the header row, with no footer. The ad card
     * survives a reload only if one was already present, and it goes back at list index 1 (adapter
     * position 2), or first when the new list is empty. The footer is always appended last.
     */
    public void setCards(List<CardVO> cardsDataVO){
        CardVO adCard = new CardVO();
        adCard.setType(TYPE_AD);
        CardVO footerCard = new CardVO();
        footerCard.setType(TYPE_FOOTER);
        boolean hadAd = false;
        // The lookup compares against a new card with only its type set, so finding an existing ad
        // depends on how CardVO compares instances.
        if (cards.contains(adCard)){
            hadAd = true;
        }
        cards.clear();
        if (cardsDataVO != null) {
            cards.addAll(cardsDataVO);
            if (hadAd) {
                cards.add(Math.min(1, cards.size()), adCard);
            }
            cards.add(footerCard);
        }
        // A full refresh is used because the whole list and the ad position may have changed.
        notifyDataSetChanged();
    }

    public void setDraw(DrawBean drawBean){
        draw = drawBean;
    }

    /**
     * A null day keeps the previous totals and leaves the card as it is.
     */
    public void setDrinkDay(DrinkDayVO drinkDayVO){
        if (drinkDayVO == null) return;
        // Reset before summing so repeated calls don't add up; counts of 200 and 300 give
        // drinkDone 500.
        drinkDone = 0;
        drinkTarget = drinkDayVO.getTarget();
        if (drinkDayVO.getDrinkList()!=null && drinkDayVO.getDrinkList().size() > 0){
            for (DrinkDayVO.DrinkVO drinkVO : drinkDayVO.getDrinkList()) {
                drinkDone += drinkVO.getCount();
            }
        }
        // Updates the visible drink card directly, without notifying the adapter.
        if (drinkHolder != null) {
            drinkHolder.bind();
        }
    }

    public void setAd(CardInfoBean.AdBean adBean){
        CardVO adCard = new CardVO();
        adCard.setType(TYPE_AD);
        ad = adBean;
        // Same type-only comparison as in setCards, giving -1 when no ad card is in the list.
        int position = cards.indexOf(adCard);
        if (position == -1) {//广告不存在
            if (ad != null) {
                // List index 1 (0 while the list is empty) plus the header row gives the adapter
                // position that the insert notification reports.
                int index = Math.min(1, cards.size());
                cards.add(index, adCard);
                notifyItemInserted(index + 1);
            }
        } else {//存在
            // A non-null ad replacing an existing one keeps the card and only rebinds it with the
            // new data.
            if (ad == null) {
                //删除广告
                cards.remove(position);
            }
            // Also runs after a removal, so both removing and replacing the ad refresh the whole
            // list.
            notifyDataSetChanged();
        }
    }

    public void setMood(MoodVO moodVO){
        mood = moodVO;
    }

    /**
     * Does nothing until the noise row has been created and has registered itself.
     */
    public void updateVoiceLevel(int level,int max,int average){
        if (voiceHolder != null) {
            voiceHolder.showNoise(level,max,average);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is unused because every bind reads adapter fields or preferences; city,
        // noise, remind and padding holders have no bind and are filled by constructors or push
        // calls.
        if (holder instanceof MoodViewHolder) {
            ((MoodViewHolder) holder).bind();
        } else if (holder instanceof DrawViewHolder) {
            ((DrawViewHolder) holder).bind();
        } else if (holder instanceof ConstellationViewHolder) {
            ((ConstellationViewHolder) holder).bind();
        } else if (holder instanceof DrinkViewHolder){
            ((DrinkViewHolder) holder).bind();
        } else if (holder instanceof TomatoViewHolder){
            ((TomatoViewHolder) holder).bind();
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own layout; the CardVO type must match one of the TYPE constants
        // to get a real card.
        switch (viewType) {
            case TYPE_CITY:
                return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_weather, parent, false));
            case TYPE_VOICE:
                return new VoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_voice, parent, false));
            case TYPE_AD:
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_ad, parent, false));
            case TYPE_REMIND:
                return new RemindViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_remind, parent, false));
            case TYPE_DRINK:
                return new DrinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_drink, parent, false));
            case TYPE_MOOD:
                return new MoodViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_mood, parent, false));
            case TYPE_DRAW:
                return new DrawViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_draw, parent, false));
            case TYPE_CONSTELLATION:
                return new ConstellationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_constellation, parent, false));
            case TYPE_TOMATO:
                return new TomatoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_tomato,parent,false));
            case TYPE_FOOTER:
                return new PaddingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_footer,parent,false));
            // Covers view type 0 for the top row and any card type not listed above.
            default:
                return new PaddingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_top_padding,parent,false));

        }
    }

    /**
     * Static rows for the top padding and the footer; they hold no views or data.
     */
    class PaddingViewHolder extends RecyclerView.ViewHolder {


        public PaddingViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Holds the pager of cities; built once per holder and never rebound.
     */
    class CityViewHolder extends RecyclerView.ViewHolder {
        private ViewPager cityPager;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            cityPager = itemView.findViewById(R.id.vpCities);
            cityPager.setAdapter(cityPagerAdapter);
            // Keeps up to three pages on each side of the current one alive instead of recreating
            // them while swiping.
            cityPager.setOffscreenPageLimit(3);
        }
    }

    class VoiceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Decibel band edges; voiceLevelToBias maps each band to about a fifth of the 0–1 bias
         * range.
         */
        private static final int LEVEL_MIN = 1;
        private static final int LEVEL_LOW_BOUND = 25;
        private static final int LEVEL_LOW_MID_BOUND = 50;
        private static final int LEVEL_MID_BOUND = 75;
        private static final int LEVEL_HIGH_MID_BOUND = 95;
        private static final int LEVEL_MAX_BOUND = 120;
        ImageView point;

        TextView pointInfo;
        TextView noiseLevel;
        TextView noiseMax;
        TextView noiseAverage;
        ConstraintLayout layout;

        /**
         * Reused for every update; it is cloned from the layout each time, so it always starts
         * from the current constraints.
         */
        ConstraintSet constraintSet = new ConstraintSet();

        public VoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.clMove);
            point = itemView.findViewById(R.id.ivPoint);
            pointInfo = itemView.findViewById(R.id.tvPointInfo);
            noiseLevel = itemView.findViewById(R.id.tvNoiseLevel);
            noiseMax = itemView.findViewById(R.id.tvNoiseMax);
            noiseAverage = itemView.findViewById(R.id.tvNoiseAverage);

            // Registers this holder so updateVoiceLevel can reach it.
            voiceHolder = this;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onVoiceClick();
                    }
                }
            });


            // Shows the centred idle state until the first reading arrives.
            showNoise(0,0,0);
        }

        /**
         * Maps a decibel level to the point's horizontal bias and, as a side effect, sets the band
         * label; for example 10 gives 10/24/5 ≈ 0.083, and 30 gives (30-25+1)/(50-25+1)/5+0.192 ≈
         * 0.238.
         */
        private float voiceLevelToBias(int voiceLevel){
            // Levels at or below 1, including negative ones, pin the point to the far left.
            if (voiceLevel <= LEVEL_MIN){
                noiseLevel.setText(R.string.voice_low);
                return 0f;
            }
            if (voiceLevel < LEVEL_LOW_BOUND){
                noiseLevel.setText(R.string.voice_low);
                return voiceLevel/(LEVEL_LOW_BOUND-1f)/5;
            }
            // Band edges return fixed values: 25 gives 0.192, 50 gives 0.400, 75 gives 0.603 and
            // 95 gives 0.808.
            if (voiceLevel == LEVEL_LOW_BOUND){
                noiseLevel.setText(R.string.voice_low);
                return 0.192f;
            }
            if (voiceLevel < LEVEL_LOW_MID_BOUND){
                noiseLevel.setText(R.string.voice_low_mid);
                return (voiceLevel-LEVEL_LOW_BOUND+1f)/(LEVEL_LOW_MID_BOUND-LEVEL_LOW_BOUND+1f)/5+0.192f;
            }
            if (voiceLevel == LEVEL_LOW_MID_BOUND){
                noiseLevel.setText(R.string.voice_low_mid);
                return 0.400f;
            }
            if (voiceLevel < LEVEL_MID_BOUND){
                noiseLevel.setText(R.string.voice_mid);
                return (voiceLevel-LEVEL_LOW_MID_BOUND+1f)/(LEVEL_MID_BOUND-LEVEL_LOW_MID_BOUND+1f)/5+0.4f;
            }
            if (voiceLevel == LEVEL_MID_BOUND){
                noiseLevel.setText(R.string.voice_mid);
                return 0.603f;
            }
            if (voiceLevel < LEVEL_HIGH_MID_BOUND){
                noiseLevel.setText(R.string.voice_high_mid);
                return (voiceLevel-LEVEL_MID_BOUND+1f)/(LEVEL_HIGH_MID_BOUND-LEVEL_MID_BOUND+1f)/5+0.603f;
            }
            if (voiceLevel == LEVEL_HIGH_MID_BOUND){
                noiseLevel.setText(R.string.voice_high_mid);
                return 0.808f;
            }
            if (voiceLevel < LEVEL_MAX_BOUND){
                noiseLevel.setText(R.string.voice_high);
                return (voiceLevel-LEVEL_HIGH_MID_BOUND+1f)/(LEVEL_MAX_BOUND-LEVEL_HIGH_MID_BOUND+1f)/5+0.808f;
            } else {
                noiseLevel.setText(R.string.voice_high);
                return 1.01f;
            }

        }

        /**
         * An all-zero triple is treated as the reset signal, so a real reading of 0, 0, 0 also
         * shows the idle state.
         */
        public void showNoise(int level,int max,int average){
            String maxText = max+"<small>dB</small>";
            String averageText = average+"<small>dB</small>";
            // Html.fromHtml renders the big and small tags, so the number and the unit show in
            // different sizes.
            String levelText = "<big>"+level+"</big>dB";
            if (level == 0 && max == 0 && average == 0){
                constraintSet.clone(layout);
                // Started after cloning and before applying, so the change in bias animates as a
                // slide rather than a jump.
                TransitionManager.beginDelayedTransition(layout);
                constraintSet.setHorizontalBias(R.id.ivPoint,0.5f);
                constraintSet.applyTo(layout);
                pointInfo.setText(R.string.voice_info);
                noiseMax.setText(Html.fromHtml(maxText));
                noiseAverage.setText(Html.fromHtml(averageText));
                noiseLevel.setText(R.string.voice_level_init);
            } else {
                constraintSet.clone(layout);
                TransitionManager.beginDelayedTransition(layout);
                // voiceLevelToBias also writes the band label, which is why this branch never sets
                // noiseLevel itself.
                constraintSet.setHorizontalBias(R.id.ivPoint, voiceLevelToBias(level));
                constraintSet.applyTo(layout);
                pointInfo.setText(Html.fromHtml(levelText));
                noiseMax.setText(Html.fromHtml(maxText));
                noiseAverage.setText(Html.fromHtml(averageText));
            }

        }
    }

    /**
     * Starts on the add prompt; updateRemindTime switches it to the countdown once a remind is
     * saved.
     */
    class RemindViewHolder extends RecyclerView.ViewHolder {
        Group addGroup;
        Group contentGroup;
        TextView remindName;
        TextView remindTime;
        public RemindViewHolder(@NonNull View itemView) {
            super(itemView);
            addGroup = itemView.findViewById(R.id.gpAdd);
            contentGroup = itemView.findViewById(R.id.gpContent);
            remindName = itemView.findViewById(R.id.tvRemindName);
            remindTime = itemView.findViewById(R.id.tvRemindTime);
            addGroup.setVisibility(View.VISIBLE);
            contentGroup.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemindActivity.start(v.getContext());
                }
            });
            // Registers this holder so updateRemindTime can reach it.
            remindHolder = this;
        }

        /**
         * The saved remind decides the state; when none exists the passed time is ignored and the
         * add prompt shows.
         */
        public void showRemindTime(Long remindTimeValue) {
            if (PreferenceRepository.INSTANCE.getRemind() != null) {
                addGroup.setVisibility(View.GONE);
                contentGroup.setVisibility(View.VISIBLE);
                remindName.setText(PreferenceRepository.INSTANCE.getRemind().getName());
                // TimeUtils builds an HTML countdown string that fromHtml turns into styled text.
                remindTime.setText(Html.fromHtml(TimeUtils.formatCountdown(remindTimeValue)));
            } else {
                addGroup.setVisibility(View.VISIBLE);
                contentGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The wave keeps moving on its own, and bind animates the water height toward the done/target
     * ratio.
     */
    class DrinkViewHolder extends RecyclerView.ViewHolder {
        TextView percentText;
        TextView doneText;
        TextView targetText;
        WaveViewH waveView;
        ObjectAnimator waveAnimator;
        ObjectAnimator waterAnimator;
        /**
         * The last target handed to the animator, used as the start of the next animation.
         */
        private float waterLevel =0f;
        public DrinkViewHolder(@NonNull View itemView) {
            super(itemView);
            percentText = itemView.findViewById(R.id.tvDonePercent);
            doneText = itemView.findViewById(R.id.tvDone);
            targetText = itemView.findViewById(R.id.tvTarget);
            waveView = itemView.findViewById(R.id.waveview);
            waveView.setWaterLevelRatio(0f);
            waveView.setAmplitudeRatio(0.02f);
            waveView.setWaveLengthRatio(0.6f);
            waveView.setShapeType(WaveViewH.ShapeType.SQUARE);
            //创建波动动画
            waveAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1.2f);
            // Repeats with no end once the holder is created, shifting the wave by 1.2 every
            // second.
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.setDuration(1000);
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.start();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrinkActivity.start(v.getContext());
                }
            });
            // Registers this holder so setDrinkDay can redraw it at once.
            drinkHolder = this;
        }

        public void bind() {
            targetText.setText(String.format(itemView.getContext().getString(R.string.drink_unit),drinkTarget));
            doneText.setText(String.format(itemView.getContext().getString(R.string.drink_unit),drinkDone));
            // A zero target would divide by zero, so it and a zero done amount both show 0%.
            if (drinkTarget == 0 || drinkDone == 0) {
                percentText.setText("0%");
                animateWaterLevel(0f);
            } else {
                // 500 of 2000 gives 0.25 and "25%"; the int cast truncates, so 333 of 1000 shows
                // 33%, and 2500 of 2000 shows 125%.
                float ratio = (float) drinkDone / (float) drinkTarget;
                percentText.setText(((int)(ratio * 100f))+"%");
                animateWaterLevel(ratio);
            }
        }

        public void animateWaterLevel(float target){
            // An unchanged target starts no new animation.
            if (waterLevel == target) return;
            // Animates from the previous target over 500 ms, slowing toward the end.
            waterAnimator = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", waterLevel, target);
            waterAnimator.setDuration(500);
            waterAnimator.setInterpolator(new DecelerateInterpolator());
            waterAnimator.start();
            waterLevel = target;
        }
    }

    /**
     * Shows either the placeholder trio (two images and a text) or the recorded mood image and
     * words.
     */
    class MoodViewHolder extends RecyclerView.ViewHolder {
        ImageView moodNormal;
        ImageView moodNormalSmall;
        ImageView moodImage;
        TextView moodNormalText;
        TextView moodText;
        public MoodViewHolder(@NonNull View itemView) {
            super(itemView);
            moodNormal = itemView.findViewById(R.id.ivMoodNormal);
            moodNormalSmall = itemView.findViewById(R.id.ivMoodNormalSmall);
            moodImage = itemView.findViewById(R.id.ivMood);
            moodNormalText = itemView.findViewById(R.id.tvMoodNormal);
            moodText = itemView.findViewById(R.id.tvMoodStr);

        }

        public void bind(){
            if (mood == null) {
                moodText.setVisibility(View.GONE);
                moodImage.setVisibility(View.GONE);
                moodNormal.setVisibility(View.VISIBLE);
                moodNormalSmall.setVisibility(View.VISIBLE);
                moodNormalText.setVisibility(View.VISIBLE);
            } else {
                moodText.setVisibility(View.VISIBLE);
                moodImage.setVisibility(View.VISIBLE);
                moodNormal.setVisibility(View.GONE);
                moodNormalSmall.setVisibility(View.GONE);
                moodNormalText.setVisibility(View.GONE);
                moodText.setText(mood.getMoodWords());
                moodImage.setImageResource(getMoodDrawable(mood.getMoodType()));
            }
            // Set again on every bind; both states open the mood screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoodActivity.start(v.getContext());
                }
            });
        }

        /**
         * Types 1 to 5 map to their own drawables; 0 and any other value fall through to the
         * default image.
         */
        protected @DrawableRes int getMoodDrawable(int type) {
            switch (type) {
                case 1:
                    return R.drawable.mood_1_01;
                case 2:
                    return R.drawable.mood_1_02;
                case 3:
                    return R.drawable.mood_1_03;
                case 4:
                    return R.drawable.mood_1_04;
                case 5:
                    return R.drawable.mood_1_05;
            }
            // type is 0 or others
            return R.drawable.mood_1_00;
        }
    }

    /**
     * Three states share this row: the draw prompt, a looping animation while a draw is pending,
     * and the result text.
     */
    class DrawViewHolder extends RecyclerView.ViewHolder {
        View normalLayout;
        TextView drawTitle;
        TextView drawContent;

        ImageView drawingImage;
        AnimationDrawable drawingAnim;
        public DrawViewHolder(@NonNull View itemView) {
            super(itemView);
            normalLayout = itemView.findViewById(R.id.llDrawNormal);
            drawTitle = itemView.findViewById(R.id.tvDrawTitle);
            drawContent = itemView.findViewById(R.id.tvDrawContent);
            drawingImage = itemView.findViewById(R.id.ivDrawing);
            // The layout's image must carry an AnimationDrawable, or this cast fails when the
            // holder is built.
            drawingAnim = (AnimationDrawable) drawingImage.getDrawable();
            // Loops the frames until a result arrives and bind stops it.
            drawingAnim.setOneShot(false);

        }

        public void bind(){
            if (draw != null) {
                // A result ends the pending animation before the text is shown.
                if (drawingAnim.isRunning()) {
                    drawingAnim.stop();
                }
                drawingImage.setVisibility(View.GONE);
                normalLayout.setVisibility(View.GONE);
                drawTitle.setVisibility(View.VISIBLE);
                drawContent.setVisibility(View.VISIBLE);
                drawTitle.setText(draw.getName());
                StringBuilder builder = new StringBuilder();
                if (draw.getContent() != null) {
                    // Each content line is followed by a newline, so the text ends with one; null
                    // content leaves the text empty.
                    for (String s : draw.getContent()) {
                        builder.append(s);
                        builder.append("\n");
                    }
                }
                drawContent.setText(builder.toString());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DrawActivity.start(v.getContext());
                    }
                });
            } else {
                normalLayout.setVisibility(View.VISIBLE);
                drawTitle.setVisibility(View.GONE);
                drawContent.setVisibility(View.GONE);
                drawingImage.setVisibility(View.GONE);
                // Tapping the prompt swaps to the animation and asks the listener to draw; the
                // result is shown later through setDraw and a rebind.
                normalLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalLayout.setVisibility(View.GONE);
                        drawingImage.setVisibility(View.VISIBLE);
                        drawingAnim.start();
                        if (listener != null) {
                            listener.onDraw();
                        }
                    }
                });
            }
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        SimpleDraweeView adImage;
        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
            adImage = itemView.findViewById(R.id.sdvAd);
        }

        /**
         * With no ad nothing is changed, so the row keeps whatever it showed before.
         */
        public void bind(){
            if (ad != null) {
                titleText.setText(ad.getName());
                adImage.setImageURI(ImageUriUtils.buildUrl(ad.getImage()));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the adapter's ad when tapped and prefers the Android-specific
                        // page, falling back to the general one when that is null or empty.
                        WebActivity.start(v.getContext(), TextUtils.isEmpty(ad.getAndroidH5()) ? ad.getH5() : ad.getAndroidH5());
                    }
                });
            }
        }
    }

    /**
     * Shows the prompt to choose a constellation, or its total and money scores with progress
     * bars.
     */
    class ConstellationViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView addButton;
        TextView totalCount;
        TextView moneyCount;
        ProgressBar moneyProgress;
        ProgressBar totalProgress;
        SimpleDraweeView icon;
        public ConstellationViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            addButton = itemView.findViewById(R.id.ivAdd);
            totalCount = itemView.findViewById(R.id.tvTotalCount);
            moneyCount = itemView.findViewById(R.id.tvMoneyCount);
            moneyProgress = itemView.findViewById(R.id.pbMoney);
            totalProgress = itemView.findViewById(R.id.pbTotal);
            icon = itemView.findViewById(R.id.sdvIcon);
            // Registers this holder so refreshConstellation can reach it.
            constellationHolder = this;
        }

        public void bind(){
            // -1 in preferences means no constellation has been chosen yet.
            if (PreferenceRepository.INSTANCE.getConstellation() == -1){
                //未设置星座
                addButton.setVisibility(View.VISIBLE);
                totalCount.setVisibility(View.GONE);
                moneyCount.setVisibility(View.GONE);
                moneyProgress.setVisibility(View.GONE);
                totalProgress.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                // The two labels are looked up on every bind because the holder keeps no fields
                // for them.
                itemView.findViewById(R.id.tvMoney).setVisibility(View.GONE);
                itemView.findViewById(R.id.tvTotal).setVisibility(View.GONE);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConstellationSetActivity.launch(v.getContext());
                    }
                });
            } else {
                AstroBean astro = PreferenceRepository.INSTANCE.getAstro();
                // Without astro data or its property entries, the card keeps whatever visibility it
                // had before.
                if (astro == null || astro.getProperty() == null || astro.getProperty().isEmpty()) return;
                icon.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                totalCount.setVisibility(View.VISIBLE);
                moneyCount.setVisibility(View.VISIBLE);
                moneyProgress.setVisibility(View.VISIBLE);
                totalProgress.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tvMoney).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tvTotal).setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {//星座页面点击
                    @Override
                    public void onClick(View v) {
                        AstroActivity.start(v.getContext());
                    }
                });
                // Any failure here stops the remaining steps silently; the score texts are set
                // before parsing, so a non-numeric score still shows as text but leaves its bar
                // unchanged.
                try {
                    icon.setImageResource(ConstellationSetActivity.getConstellationIcon(PreferenceRepository.INSTANCE.getConstellation()));
                    // Only the first property entry is used for both scores.
                    String totalScore = astro.getProperty().get(0).getSummary();
                    String moneyScore = astro.getProperty().get(0).getMoney();
                    totalCount.setText(totalScore);
                    moneyCount.setText(moneyScore);
                    totalProgress.setProgress(Integer.parseInt(totalScore));
                    moneyProgress.setProgress(Integer.parseInt(moneyScore));
                } catch (Exception e){
                }
            }
        }
    }

    /**
     * Fills in the tomato timer lengths and the success count with total duration from saved
     * preferences.
     */
    class TomatoViewHolder extends RecyclerView.ViewHolder {
        TextView absorbedText;
        TextView restText;
        TextView infoText;
        public TomatoViewHolder(@NonNull View itemView) {
            super(itemView);
            absorbedText = itemView.findViewById(R.id.tvAbsorbedTime);
            restText = itemView.findViewById(R.id.tvRestTime);
            infoText = itemView.findViewById(R.id.tvTomatoInfo);
            // Registers this holder so refreshTomato can reach it.
            tomatoHolder = this;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TomatoActivity.launch(v.getContext());
                }
            });
        }

        public void bind() {
            TomatoBean tomatoBean = PreferenceRepository.INSTANCE.getTomatoInfo();
            // Without saved tomato info the texts stay as they were.
            if (tomatoBean == null) return;
            absorbedText.setText(String.valueOf(tomatoBean.getAbsorbedTime()));
            restText.setText(String.valueOf(tomatoBean.getRestTime()));
            // The format string takes the success count first and then the formatted total time.
            infoText.setText(String.format(itemView.getContext().getString(R.string.tomato_info),
                    tomatoBean.getSuccessTime(),
                    TimeUtils.formatDuration(tomatoBean.getTotalTime())));
        }
    }

    /**
     * Receives the noise-row taps and draw requests; without it those taps only change the draw
     * card's views.
     */
    public void setListener(WeatherCardListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until the remind row has been created.
     */
    public void updateRemindTime(Long time) {
        if (remindHolder != null) {
            remindHolder.showRemindTime(time);
        }
    }

    /**
     * Re-reads the tomato info from preferences into the visible card without notifying the
     * adapter.
     */
    public void refreshTomato(){
        if (tomatoHolder != null) {
            tomatoHolder.bind();
        }
    }

    /**
     * Re-reads the constellation and astro data from preferences into the visible card without
     * notifying the adapter.
     */
    public void refreshConstellation(){
        if (constellationHolder != null) {
            constellationHolder.bind();
        }
    }

    /**
     * Callbacks for the two card actions the adapter can't handle itself: opening noise detection
     * and starting a draw.
     */
    public interface WeatherCardListener{
        void onVoiceClick();
        void onDraw();
    }
}
