/*
 * Lets the user pick one of twelve signs from a three-column grid and records the choice. The
 * adapter binds each position from 0 to 11 to an icon and a name. A tap calls selectConstellation
 * with the position plus one, which writes the preference, posts CON_SET on the RxBus and closes
 * the screen. getConstellationIcon maps the same 1-based number back to a drawable, so other
 * screens can show the stored sign.
 */
package cn.ixtatia.miya.android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseActivity;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.util.rx.RxBus;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Grid of the twelve signs. Tapping one stores its 1-based number in preferences, posts CON_SET
 * and closes the screen.
 */
public class ConstellationSetActivity extends BaseActivity {
    private RecyclerView constellationList;

    /**
     * Starts the picker as a new activity from any context.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ConstellationSetActivity.class));
    }

    /**
     * The value is stored before CON_SET is posted, so a subscriber that reads the preference
     * on that message sees the new value. finish() comes last, after both.
     */
    public void selectConstellation(int constellation) {
        PreferenceRepository.INSTANCE.setConstellation(constellation);
        // notify subscribers that the constellation changed
        RxBus.getInstance().post(new RxMessages(RxMessages.CON_SET));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_constellation_set);
        constellationList = findViewById(R.id.rvConstellationList);
        // The grid's own bounds do not depend on its content, which lets RecyclerView avoid
        // relayout of the list when the adapter changes.
        constellationList.setHasFixedSize(true);
        // Three columns over twelve items gives four full rows.
        constellationList.setLayoutManager(new GridLayoutManager(this, 3));
        constellationList.setAdapter(new ConstellationAdapter());
        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
    }

    /**
     * Maps a 1-based sign number to its icon, matching the numbers selectConstellation stores: 10
     * returns xz10, the same drawable bound at grid position 9. Only 2 to 12 have their own case.
     * The value 1 and every other value, including 0, negatives or anything above 12, fall through
     * to xz01.
     */
    public static int getConstellationIcon(int constellation) {
        switch (constellation) {
            case 2:
                return R.drawable.xz02;
            case 3:
                return R.drawable.xz03;
            case 4:
                return R.drawable.xz04;
            case 5:
                return R.drawable.xz05;
            case 6:
                return R.drawable.xz06;
            case 7:
                return R.drawable.xz07;
            case 8:
                return R.drawable.xz08;
            case 9:
                return R.drawable.xz09;
            case 10:
                return R.drawable.xz10;
            case 11:
                return R.drawable.xz11;
            case 12:
                return R.drawable.xz12;
        }
        return R.drawable.xz01;
    }

    /**
     * Adapter with no backing data list; each cell's contents are derived from its position alone.
     */
    class ConstellationAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Position p gets drawable xz(p+1) and a fixed name; for example position 3 shows
            // xz04.
            switch (position) {
                case 0:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz01);
                    ((ConstellationViewHolder) holder).nameView.setText("白羊座");
                    break;
                case 1:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz02);
                    ((ConstellationViewHolder) holder).nameView.setText("金牛座");
                    break;
                case 2:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz03);
                    ((ConstellationViewHolder) holder).nameView.setText("双子座");
                    break;
                case 3:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz04);
                    ((ConstellationViewHolder) holder).nameView.setText("巨蟹座");
                    break;
                case 4:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz05);
                    ((ConstellationViewHolder) holder).nameView.setText("狮子座");
                    break;
                case 5:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz06);
                    ((ConstellationViewHolder) holder).nameView.setText("处女座");
                    break;
                case 6:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz07);
                    ((ConstellationViewHolder) holder).nameView.setText("天秤座");
                    break;
                case 7:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz08);
                    ((ConstellationViewHolder) holder).nameView.setText("天蝎座");
                    break;
                case 8:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz09);
                    ((ConstellationViewHolder) holder).nameView.setText("射手座");
                    break;
                case 9:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz10);
                    ((ConstellationViewHolder) holder).nameView.setText("摩羯座");
                    break;
                case 10:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz11);
                    ((ConstellationViewHolder) holder).nameView.setText("水瓶座");
                    break;
                case 11:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz12);
                    ((ConstellationViewHolder) holder).nameView.setText("双鱼座");
                    break;
                case 12:
                    ((ConstellationViewHolder) holder).icon.setImageResource(R.drawable.xz01);
                    break;
            }
            // The listener captures the final bound position and stores position plus one, so
            // tapping position 0 stores 1 and position 11 stores 12. A new listener replaces the
            // old one each time a recycled holder is bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectConstellation(position + 1);
                }
            });
        }

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the cell itself.
            return new ConstellationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_constellation, parent, false));
        }

        @Override
        public int getItemCount() {
            // Fixed at twelve cells, one per sign, with no data source behind them.
            return 12;
        }

        /**
         * Caches the icon and name views of one cell, so binding avoids repeated findViewById
         * lookups.
         */
        class ConstellationViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView icon;
            TextView nameView;

            public ConstellationViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.sdvConstellationIcon);
                nameView = itemView.findViewById(R.id.tvName);
            }
        }
    }
}
