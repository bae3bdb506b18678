/*
 * Shows a StripeCardsFragment's saved cards as RecyclerView rows. Each row has a masked card
 * number and a tick on the default card. Taps are reported to the fragment as adapter positions,
 * which index the same list this adapter was given.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldedor.store.fragment.StripeCardsFragment;
import com.veldedor.store.models.datamodel.Card;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter {


    /**
     * Held by reference, so the fragment's edits to this list appear once the adapter is notified.
     */
    private ArrayList<Card> cards;
    private StripeCardsFragment screen;

    public CardAdapter(StripeCardsFragment screen, ArrayList<Card> cards) {
        this.cards = cards;
        this.screen = screen;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder builds a CardHolder for every view type.
        bindHolder((CardHolder) holder, position);
    }

    public void bindHolder(CardHolder holder, int position) {
        Card card = cards.get(position);
        // The number is masked by prefixing the last four digits with four asterisks and no space.
        // For example, last four "4242" gives "****4242".
        String cardNumber = "****" + card.getLastFour();
        holder.numberText.setText(cardNumber);

        // Only the card flagged as default shows the tick, and the others hide it with GONE.
        holder.selectedIcon.setVisibility(card.isDefaultCard() ? View.VISIBLE : View.GONE);
    }

    public CardHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
        return new CardHolder(view);
    }

    protected class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CustomTextView numberText;
        ImageView deleteIcon;
        ImageView selectedIcon;
        LinearLayout cardLayout;
        public CardHolder(View view) {
            super(view);
            numberText = view.findViewById(R.id.tvCardNumber);
            deleteIcon = view.findViewById(R.id.ivDeleteCard);
            selectedIcon = view.findViewById(R.id.ivSelected);
            cardLayout = view.findViewById(R.id.llCard);
            // Selection listens on the llCard layout inside the row rather than on the row root.
            cardLayout.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both handlers pass getAdapterPosition() rather than a Card, so the fragment resolves the card itself.
            // A tap on the card layout selects, and a tap on the delete icon goes to
            // confirmDelete.
            switch(view.getId())
            {
                case R.id.ivDeleteCard:
                    screen.confirmDelete(getAdapterPosition());
                    break;

                case R.id.llCard:
                    screen.selectCard(getAdapterPosition());
                    break;
            }

        }
    }

}
