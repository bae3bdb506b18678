/*
 * Lets the store edit a list of text tags. It starts from the tags of the StoreInfo passed under
 * "BUNDLE", adds typed tags and removes tapped ones. On the done icon it returns the list as a
 * string list under "BUNDLE" with RESULT_OK. The tags list and the tags shown in TagView are kept
 * side by side by position, so every change is made to both.
 */
package com.veldedor.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.veldedor.store.component.TagView;
import com.veldedor.store.models.datamodel.StoreInfo;
import com.veldedor.store.widgets.CustomInputEditText;
import com.wee.store.R;

import java.util.ArrayList;

/**
 * Edits the tags the store is famous for. The list comes in with the store under "BUNDLE" and goes
 * back under "BUNDLE" when confirmed; settings send it with their next save.
 */
public class FamousForActivity extends BaseActivity {

    private CustomInputEditText tagInput;
    private TagView tagView;
    /**
     * The working copy that is returned; its positions match the tags shown in TagView.
     */
    private ArrayList<String> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_for);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_famous_for));
        tagInput = findViewById(R.id.etTag);
        tagView = findViewById(R.id.tagFamousFor);
        findViewById(R.id.btnAddTag).setOnClickListener(this);

        // The store is null when settings have not loaded yet; the list then starts empty.
        tags = new ArrayList<>();
        StoreInfo storeInfo = getIntent().getParcelableExtra("BUNDLE");
        if (storeInfo != null && storeInfo.getFamousProductsTags() != null) {
            tags.addAll(storeInfo.getFamousProductsTags());
        }
        tagView.setTags(tags);
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                // Removes at the same position from both view and list, so later taps still point
                // at the right tag.
                tagView.removeTag(position);
                tags.remove(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btnAddTag) {
            // Spaces around the tag are dropped, so " soup " and "soup" count as the same tag; the
            // duplicate test is case-sensitive, so "Soup" is still added.
            String tag = tagInput.getText().toString().trim();
            if (TextUtils.isEmpty(tag)) {
                tagInput.setError(getString(R.string.msg_plz_enter_tag));
            } else if (tags.contains(tag)) {
                tagInput.setError(getString(R.string.msg_tag_already_added));
            } else {
                tags.add(tag);
                // The view is given the whole list again so it shows the new tag.
                tagView.setTags(tags);
                // The input is cleared only when the tag was accepted, so a rejected entry stays
                // for correction.
                tagInput.getText().clear();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(true, R.drawable.ic_done_white);
        setToolbarCameraIcon(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Only the done icon sets a result here; the list goes back exactly as it stands.
        if (item.getItemId() == R.id.ivEditMenu) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("BUNDLE", tags));
            finish();
        }
        return true;
    }
}
