/*
 * Runs as a foreground service that ticks once a second. On each tick it checks a stored countdown
 * reminder, checks hourly drink reminders, resets drink data at midnight and nudges the tomato
 * countdown screen through RxBus. onCreate subscribes to RxBus and starts the timer.
 * onStartCommand gets the NotificationManager, creates the two channels on Android O and later,
 * and posts the foreground notification titled with the first stored city. WAETHER_UPDATE bus
 * messages rebuild that notification with weather text, alerts go out on the remind channel, and
 * onDestroy disposes both subscriptions and removes the foreground notification.
 */
package cn.ixtatia.miya.android.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.tomato.TomatoCountingActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.DrinkDayVO;
import cn.ixtatia.miya.data.bean.local.RemindVO;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;
import cn.ixtatia.miya.util.TimeUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class CountingService extends Service {

  /**
   * Channel of the persistent foreground notification; REMIND_CHANNEL_ID carries the countdown and
   * drink alerts instead.
   */
  private static final String COUNTING_CHANNEL_ID = "counting";
  public static final String REMIND_CHANNEL_ID = "remind";
  /**
   * Shared by onStartCommand and updateWeatherNotification, so a weather update replaces the same
   * foreground notification rather than adding one.
   */
  private static final int FOREGROUND_ID = 1;
  /**用来唯一标识Notification*/
  public static final int REMIND_NOTIFY_ID = 2;
  /**
   * Differs from REMIND_NOTIFY_ID so a drink alert and a countdown alert can show side by side; a
   * new alert with the same id replaces the earlier one.
   */
  public static final int DRINK_NOTIFY_ID = 3;

  public static final int REMIND_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;

  /**
   * Inclusive hour bounds for drink alerts: 9:00 and 20:00 qualify, 21:00 does not.
   */
  private static final int DRINK_START_HOUR = 9;
  private static final int DRINK_END_HOUR = 20;

  @Nullable @Override public IBinder onBind(Intent intent) {
    return null;
  }

  private Disposable timerSubscription;

  /**
   * Wraps the current time in a one-item Flowable, maps it to whether drinking should be urged,
   * and shows the drink notification when true. It is called on every timer tick, on the main
   * thread.
   */
  private void checkDrinkRemind() {
    Flowable.just(Calendar.getInstance())
        .onBackpressureLatest()
        .map(new Function<Calendar, Boolean>() {
          @Override public Boolean apply(Calendar calendar) throws Exception {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int millisecond = calendar.get(Calendar.MILLISECOND);

            DrinkDayVO drinkDay = PreferenceRepository.INSTANCE.getDrinkDay();

            // Passes only when both minute and second are zero, the first second of each hour,
            // because the millisecond range spans the whole second.
            if (minute == 0
                && second == 0
                && millisecond <= 999
                && millisecond >= 0) {
              //0点，重置饮水数据
              if (hour == 0 && !TimeUtils.isToday(drinkDay.getDate())) {
                PreferenceRepository.INSTANCE.setDrinkDayData(
                    PreferenceRepository.INSTANCE.initDrinkDayData());

                // DRINK_DATA_CHANGE is posted only after the new day's data is stored, so
                // subscribers reading it get the reset values.
                RxBus.getInstance().post(new RxMessages(RxMessages.DRINK_DATA_CHANGE));
              }

              //判断是否提醒用户喝水
              if (PreferenceRepository.INSTANCE.isDrinkRemindSwitchOpen() && hour >= DRINK_START_HOUR && hour <= DRINK_END_HOUR) {
                //当前时间是规定时间点

                int target = PreferenceRepository.INSTANCE.getDrinkDay().getTarget();
                // Sums the counts of all drink entries, and a null list counts as 0. Example:
                // target 8 with entries 3 and 2 gives now 5, so an alert is due.
                int now = 0;
                if (PreferenceRepository.INSTANCE.getDrinkDay().getDrinkList() != null) {
                  for (DrinkDayVO.DrinkVO drinkVO : PreferenceRepository.INSTANCE.getDrinkDay()
                      .getDrinkList()) {
                    now += drinkVO.getCount();
                  }
                }
                if (target > now) {
                  //还未达到目标，催促喝水
                  return true;
                } else {
                  //已达到目标，暂不提醒
                  return false;
                }

              } else {
                return false;
              }
            } else {
              return false;
            }
          }
        })
        .subscribe(new DisposableSubscriber<Boolean>() {
          @Override public void onNext(Boolean aBoolean) {
            if (aBoolean) {
              //达到提醒条件
              showNotification(getString(R.string.drink_title), getString(R.string.drink_remind),
                  DRINK_NOTIFY_ID);
            }
          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onComplete() {

          }
        });
  }

  /**
   * Classifies the stored reminder's remaining time. It yields 0 when the end is within the next
   * second, the remaining milliseconds when more than a second is left, and -1 when the end has
   * passed. Example: 5000 ms ahead yields 5000, 400 ms ahead yields 0, and 200 ms behind yields
   * -1.
   */
  private void checkRemind() {
    if (PreferenceRepository.INSTANCE.getRemind() != null) {
      Flowable.just(PreferenceRepository.INSTANCE.getRemind()).onBackpressureLatest().map(new Function<RemindVO, Long>() {
        @Override public Long apply(RemindVO remindVO) throws Exception {
          Long endTime = remindVO.getEndTime();
          Long now = System.currentTimeMillis();
          Long remainTime = endTime - now;
          if (remainTime >= 0 && remainTime <= 1000) {
            return 0L;
          } else if (remainTime > 1000) {
            return remainTime;
          } else {
            return -1L;
          }
        }
      }).subscribe(new DisposableSubscriber<Long>() {
        // At 0 the reminder's name is shown as an alert and the stored reminder is set to null. At
        // -1 it is cleared without an alert.
        @Override public void onNext(Long aLong) {
          if (aLong == 0) {

            String name = PreferenceRepository.INSTANCE.getRemind().getName();

            showNotification(getString(R.string.remind_title), name, REMIND_NOTIFY_ID);

            PreferenceRepository.INSTANCE.setRemind(null);
          } else if (aLong == -1) {
            PreferenceRepository.INSTANCE.setRemind(null);
            // Subscribers of REMIND_COUNTING receive 0 rather than -1 for an expired reminder.
            aLong = 0L;
          }
          // Posted on every tick while a reminder is stored, so a screen can show the remaining
          // milliseconds.
          RxBus.getInstance().post(new RxMessages(RxMessages.REMIND_COUNTING, aLong));
        }

        @Override public void onError(Throwable e) {

        }

        @Override public void onComplete() {

        }
      });
    }
  }

  /**
   * Emits every second on a new thread but delivers on the main thread, so the checks, bus posts
   * and notifications all run there. The Disposable is kept for onDestroy.
   */
  private void startTimer() {
    timerSubscription = Flowable.interval(1, TimeUnit.SECONDS)
        .onBackpressureLatest()
        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSubscriber<Long>() {
          @Override public void onNext(Long aLong) {
            //检查闹钟状态
            checkRemind();

            //检查喝水状态
            checkDrinkRemind();

            // TOMATO_COUNTING is posted only while TomatoCountingActivity.running is true.
            if (TomatoCountingActivity.running) {
              //更新计时页面的剩余时间
              RxBus.getInstance().post(new RxMessages(RxMessages.TOMATO_COUNTING));
            }
          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onComplete() {

          }
        });
  }

  /**
   * Only called for API 26 and later, from onStartCommand, and uses the manager assigned there.
   * Channels light in the primary color and never vibrate.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private void createChannel(String channelId, String name, int importance) {
    NotificationChannel channel = new NotificationChannel(channelId, name, importance);

    channel.enableLights(true);
    channel.setLightColor(getColor(R.color.colorPrimary));
    channel.enableVibration(false);
    if (notificationManager != null) {
      notificationManager.createNotificationChannel(channel);
    }
  }

  @TargetApi(Build.VERSION_CODES.O)
  private void createChannelGroup(String channelGroupId, String name) {
    NotificationChannelGroup channelGroup = new NotificationChannelGroup(channelGroupId, name);
    if (notificationManager != null) {
      notificationManager.createNotificationChannelGroup(channelGroup);
    }
  }

  public static void printNumber(String[] args) {
    System.out.println(3);
  }

  private void subscribeToBus() {
    // Only WAETHER_UPDATE messages are handled. They rebuild the weather notification.
    busSubscription = RxBus.getInstance()
        .toObservable()
        .map(new Function<Object, RxMessages>() {
          @Override public RxMessages apply(@NonNull Object o) throws Exception {
            return (RxMessages) o;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<RxMessages>() {
          @Override public void accept(@NonNull RxMessages rxMessages) throws Exception {
            if (rxMessages != null) {
              switch (rxMessages.getType()) {
                case RxMessages.WAETHER_UPDATE:
                  updateWeatherNotification();
                  break;
              }
            }
          }
        });
  }

  /**
   * Does nothing until onStartCommand has created notificationBuilder. It builds text such as
   * 当前天气：<weather>；气温：<temp> from the first stored city, and shows only the prefix when that city
   * has no weather. Calling startForeground again with FOREGROUND_ID updates the existing
   * foreground notification.
   */
  private void updateWeatherNotification() {
    if (notificationBuilder != null) {
      String desc = "当前天气：";
      String title = null;
      if (PreferenceRepository.INSTANCE.getCityList().get(0) != null) {
        title = PreferenceRepository.INSTANCE.getCityList().get(0).getName();
        CityWeatherBean cityWeatherBean =
            PreferenceRepository.INSTANCE.getCityList().get(0).getWeather();
        if (cityWeatherBean != null) {
          desc = desc + cityWeatherBean.getWeatherNow().getWeather();
          desc = desc + "；气温：";
          desc = desc + cityWeatherBean.getWeatherNow().getTemp();
        }
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(desc);
        notification = notificationBuilder.build();
        startForeground(FOREGROUND_ID, notification);
      }
    }
  }

  /**
   * Posts an auto-cancelling alert on the high-importance remind channel, so a tap dismisses it.
   * It uses the NotificationManager obtained in onStartCommand.
   */
  private void showNotification(String title, String content, int notifyId) {

    Notification remindNotification = new NotificationCompat.Builder(this, REMIND_CHANNEL_ID)
        .setSmallIcon(R.drawable.push)
        .setContentTitle(title)
        .setContentText(content)
        .setWhen(System.currentTimeMillis())
        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
        .setAutoCancel(true).build();
    notificationManager.notify(notifyId, remindNotification);
  }

  private Disposable busSubscription;

  /**
   * Assigned in onStartCommand; showNotification and the channel helpers depend on it.
   */
  private NotificationManager notificationManager = null;
  /**
   * Built once in onStartCommand and reused by updateWeatherNotification, which changes only the
   * title and text.
   */
  private NotificationCompat.Builder notificationBuilder = null;
  private Notification notification = null;

  /**
   * The bus subscription and the timer live for the whole service lifetime and are disposed in
   * onDestroy.
   */
  @Override public void onCreate() {
    super.onCreate();
    subscribeToBus();
    startTimer();
  }

  /**
   * Disposing stops further ticks and bus handling after destruction; the foreground notification
   * is then removed.
   */
  @Override public void onDestroy() {
    if (busSubscription != null && !busSubscription.isDisposed()) {
      busSubscription.dispose();
    }
    if (timerSubscription != null && !timerSubscription.isDisposed()) {
      timerSubscription.dispose();
    }
    super.onDestroy();
    stopForeground(true);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {

    notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Channels exist only from API 26, and both ids must be created before notifications are
    // posted on them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createChannel(COUNTING_CHANNEL_ID, getString(R.string.app_channel_name),
          NotificationManager.IMPORTANCE_DEFAULT);
      createChannel(REMIND_CHANNEL_ID, getString(R.string.app_channel_remind),
          REMIND_CHANNEL_IMPORTANCE);
    }

    // Title is the first stored city's name, or empty when that entry is null.
    String title = "";
    if (PreferenceRepository.INSTANCE.getCityList().get(0) != null) {
      title = PreferenceRepository.INSTANCE.getCityList().get(0).getName();
    }

    // Starts with a title only; updateWeatherNotification fills in the weather text later.
    notificationBuilder =
        new NotificationCompat.Builder(this, COUNTING_CHANNEL_ID).setStyle(new NotificationCompat.DecoratedCustomViewStyle())
            .setSmallIcon(R.drawable.push)
            .setContentTitle(title);

    notification = notificationBuilder.build();
    startForeground(FOREGROUND_ID, notification);

    return super.onStartCommand(intent, flags, startId);
  }
}
