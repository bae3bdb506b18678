/*
 * Lists languages from two parallel string arrays and reports the tapped entry's name and code to
 * a subclass. The constructor builds the whole view: it sets the layout, loads both arrays, wires
 * the RecyclerView with a LanguageAdapter and a divider, and widens the window to full width.
 * onCreate only adds the touch listener that maps a tapped row position to both arrays.
 */
package com.veldedor.store.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veldedor.store.adapters.LanguageAdapter;
import com.veldedor.store.utils.ItemClickListener;
import com.veldedor.store.utils.RecyclerItemClickTouchListener;
import com.veldedor.store.widgets.CustomTextView;
import com.wee.store.R;

public abstract class LanguageDialog extends Dialog {
    private Context context;
    /**
     * Indexed by the same row position as languageNames, so the language_code and language_name
     * resource arrays must stay in the same order, entry for entry.
     */
    private TypedArray languageCodes;
    private TypedArray languageNames;
    private LanguageAdapter adapter;
    private RecyclerView recyclerView;
    private CustomTextView titleView;


    public LanguageDialog(Context context) {

        super(context);
        // requestWindowFeature has to be called before content is set, which is why the title bar
        // is removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_general);

        Resources activityRes = context.getResources();
        languageCodes = activityRes.obtainTypedArray(R.array.language_code);
        languageNames = activityRes.obtainTypedArray(R.array.language_name);

        recyclerView = findViewById(R.id.recyclerView);
        titleView = findViewById(R.id.tvDialogTitle);
        titleView.setText(context.getResources().getString(R.string.text_select_language));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LanguageAdapter(context);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecorator);
        // Kept for onCreate, which needs a context for the touch listener after the constructor
        // has returned.
        this.context = context;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public abstract void onLanguageSelected(String language, String code);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickTouchListener(context, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row position indexes both arrays, so position 2, for example, sends the
                // third name together with the third code.
                onLanguageSelected(languageNames.getString(position), languageCodes.getString(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        }));
    }
}
