/*
 * Binds each StoreReview to a row showing the writer's full name, the rating, the review text and
 * a footer line. The footer pairs the review's creation day with its order number. The shared
 * ErrorHandler supplies two date formats: webFormat parses the stored createdAt text and
 * dateFormat renders it for display.
 */
package com.veldedor.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.store.models.datamodel.StoreReview;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomFontTextViewTitle;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

import java.text.ParseException;
import java.util.List;

/**
 * The store's reviews: who wrote it, the rating, the text and the day with the order number.
 */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    private List<StoreReview> reviews;
    /**
     * Shared singleton that holds the date formats used below.
     */
    private ErrorHandler formatter = ErrorHandler.getInstance();

    public ReviewAdapter(List<StoreReview> reviews) {
        this.reviews = reviews;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false));
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        StoreReview review = reviews.get(position);
        // Joins first and last name with a single space; the review must carry its user detail.
        holder.userName.setText(review.getUserDetail().getFirstName() + " " + review.getUserDetail().getLastName());
        // Converted with String.valueOf before display, whatever the rating's type.
        holder.rating.setText(String.valueOf(review.getUserRatingToStore()));
        holder.review.setText(review.getUserReviewToStore());
        try {
            // The line reads as the formatted day, two spaces, "#" and the order's unique id.
            holder.date.setText(formatter.dateFormat.format(formatter.webFormat.parse(review.getCreatedAt())) + "  #" + review.getOrderUniqueId());
        } catch (ParseException e) {
            // On a parse failure the error is logged and the date line is left as it was.
            AppUtils.logError("ReviewAdapter", e);
        }
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    protected class ReviewViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle userName;
        CustomTextView rating, review, date;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tvUserName);
            rating = itemView.findViewById(R.id.tvRating);
            review = itemView.findViewById(R.id.tvReview);
            date = itemView.findViewById(R.id.tvReviewDate);
        }
    }
}
