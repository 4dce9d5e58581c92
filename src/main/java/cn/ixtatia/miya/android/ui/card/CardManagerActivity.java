/*
 * Lets the user reorder a list of cards by long-press dragging. onCreate loads the stored card
 * list into CardAdapter and attaches an ItemTouchHelper driven by touchCallback. Each onMove swaps
 * two entries in the adapter's list and sets its moved flag, and onMoved tells the RecyclerView so
 * the rows follow the data. While a row is held it is raised with a translationZ animation and
 * lowered on release. In onDestroy, only if something moved, the new order is written back to
 * PreferenceRepository and a CARD_CHANGE message is posted on RxBus.
 */
package cn.ixtatia.miya.android.ui.card;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.CardVO;
import cn.ixtatia.miya.util.rx.RxBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardManagerActivity extends MiYaBaseActivity {
    private RecyclerView recyclerView;
    private CardAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * The swipe flags are 0, so even with item swipes enabled, only vertical drags happen and
     * onSwiped has nothing to handle.
     */
    ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            adapter.swapItems(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        // Kept because on release onSelectedChanged receives a null holder, and lowerItem still
        // needs the row that was raised.
        private RecyclerView.ViewHolder selectedHolder;

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            if (viewHolder != null) {
                selectedHolder = viewHolder;
                raiseItem(viewHolder.itemView);
            } else {
                if (selectedHolder != null) {
                    lowerItem(selectedHolder.itemView);
                }
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }


    };

    /**
     * Animates elevation from 1 to 10 over 300 ms, slowing toward the end, so the dragged row
     * casts a deeper shadow.
     */
    private void raiseItem(View itemView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationZ", 1f, 10f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Brings the row from 10 back to 0 with the same timing.
     */
    private void lowerItem(View itemView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationZ", 10f, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CardManagerActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_card_manager);
        findViewById(R.id.ivBack).setOnClickListener(backClickListener);

        recyclerView = findViewById(R.id.rvCardList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is attached before replaceCards fills it, so notifyDataSetChanged refreshes
        // a list the RecyclerView already shows.
        adapter = new CardAdapter();
        recyclerView.setAdapter(adapter);

        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter.replaceCards(PreferenceRepository.INSTANCE.getCardList());
    }

    @Override
    public void onDestroy() {

        // Any swap counts as a move, so dragging a card away and back still saves the list and
        // posts the message. The save happens before super.onDestroy.
        if (adapter != null && adapter.isMoved()) {
            PreferenceRepository.INSTANCE.setCardList(adapter.getCards());
            RxBus.getInstance().post(new RxMessages(RxMessages.CARD_CHANGE));
        }
        super.onDestroy();
    }


    /**
     * Holds its own list. replaceCards copies the given entries into it, so later swaps do not
     * reorder the caller's list. getCards returns that internal list, not a copy.
     */
    class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
        private List<CardVO> cards = new ArrayList<>();
        private boolean moved = false;

        public CardAdapter() {
        }

        public List<CardVO> getCards() {
            return cards;
        }

        public boolean isMoved() {
            return moved;
        }


        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            CardVO vo = cards.get(position);
            holder.nameView.setText(vo.getName());
        }


        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new CardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_normal, viewGroup, false));
        }

        /**
         * Clears and refills the list, then redraws every row. A null list would make addAll throw
         * after the old cards are already cleared.
         */
        public void replaceCards(List<CardVO> cardList) {
            cards.clear();
            cards.addAll(cardList);
            notifyDataSetChanged();
        }

        /**
         * The flag is set on every swap and never cleared, so one drag is enough for onDestroy to
         * persist the order.
         */
        public void swapItems(int fromPosition, int toPosition) {
            moved = true;
            Collections.swap(cards, fromPosition, toPosition);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        /**
         * Looks up the name and move views once per inflated row, so binding only needs to set the
         * text.
         */
        class CardViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView moveView;

            public CardViewHolder(View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.tvName);
                moveView = itemView.findViewById(R.id.ivMove);


            }
        }

    }
}
