/*
 * Shows a WaveViewH filled to the top with a small wave and scrolls the wave continuously.
 * onCreate sets the view's level, amplitude and wavelength ratios and builds a WaveAnimator. The
 * animator drives the view's waveShiftRatio from 0 to 1 every second on endless repeat. onDestroy
 * ends it, and start is a static helper that launches this screen.
 */
package cn.ixtatia.miya.android.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import cn.ixtatia.base.ui.base.BaseActivity;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.widget.WaveViewH;

import java.util.ArrayList;
import java.util.List;

public class DrawTestActivity extends BaseActivity {

  private WaveViewH waveView;

  private WaveAnimator waveAnimator;

  private int counter = 0;

  public static void start(Context context) {
    context.startActivity(new Intent(context, DrawTestActivity.class));
  }

  /**
   * @param savedInstanceState If the activity is being re-initialized after
   * previously being shut down then this Bundle contains the data it most
   * recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise
   * it is null.</i></b>
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initWindow();

    setContentView(R.layout.activity_draw_test);

    waveView = findViewById(R.id.waveView2);

    waveAnimator = new WaveAnimator(waveView);

    waveView.setWaterLevelRatio(1.0F);
    waveView.setAmplitudeRatio(0.04f);
    waveView.setWaveLengthRatio(0.5F);

    waveAnimator.start();
  }

  @Override protected void onDestroy() {
    // The animation repeats forever, so it ends with the screen.
    waveAnimator.stop();
    super.onDestroy();
  }

  /**
   * Owns one AnimatorSet for one view. The set is built in the constructor, and start and stop may
   * then be called.
   */
  public class WaveAnimator {

    private WaveViewH waveView;

    private AnimatorSet animatorSet;

    public WaveAnimator(WaveViewH waveView) {
      this.waveView = waveView;
      initAnimation();
    }

    private void initAnimation() {
      List<Animator> animators = new ArrayList<>();
      // ObjectAnimator calls setWaveShiftRatio on the view by reflection from this property name,
      // so renaming that setter stops the animation from having any effect.
      ObjectAnimator shiftAnimation =
          ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0F, 1F);
      // Linear, 1000 ms and repeating forever, the shift goes from 0 to 1 each second, e.g. 0.5 at
      // 500 ms, then jumps back to 0.
      shiftAnimation.setRepeatCount(ValueAnimator.INFINITE);
      shiftAnimation.setDuration(1000);
      shiftAnimation.setInterpolator(new LinearInterpolator());
      animators.add(shiftAnimation);
      animatorSet = new AnimatorSet();
      animatorSet.playTogether(animators);
    }

    /**
     * end() stops the endless repeat and leaves the animated value at its final state.
     */
    public void stop() {
      if (animatorSet != null) {
        animatorSet.end();
      }
    }

    /**
     * Wave drawing is switched on before the set starts, so the first animated frames draw the
     * wave.
     */
    public void start() {
      waveView.setShowWave(true);
      if (animatorSet != null) {
        animatorSet.start();
      }
    }
  }
}
