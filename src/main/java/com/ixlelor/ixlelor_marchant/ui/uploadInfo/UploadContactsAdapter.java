/*
 * Builds one editable row for each ContactBean, showing its relation, name and number, and writes
 * edits to name and number straight back into that bean. Taps on the delete text, the relation
 * icon and the contact icon go to the registered OnContactsClickListener with the row position;
 * the activity then changes its list and adds the items again. The relation field is read-only and
 * changes only through that callback.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;

/**
 * 联系人
 */

public class UploadContactsAdapter extends MBaseAdapter {

    /**
     * Implemented by the screen that owns the rows; each method gets the row's position in items.
     */
    public interface OnContactsClickListener {
        void contactDelete(int position);

        void contactRelation(int position);

        void contactImport(int position);
    }

    private OnContactsClickListener onContactsClickListener;

    public void setOnContactsClickListener(OnContactsClickListener onContactsClickListener) {
        this.onContactsClickListener = onContactsClickListener;
    }

    public UploadContactsAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call instead of reusing convertView, so each row's
        // watchers are bound only to the bean shown in that row.
        View view = inflater.inflate(R.layout.item_add_contacts_layout, null);
        final View viewHead = view.findViewById(R.id.viewHead);
        RelativeLayout rlHeadDelete = (RelativeLayout) view.findViewById(R.id.rlHeadDelete);
        TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);
        final EditText etRelation = (EditText) view.findViewById(R.id.etRelation);
        final EditText etContactName = (EditText) view.findViewById(R.id.etContactName);
        EditText etContactMobile = (EditText) view.findViewById(R.id.etContactMobile);
        ImageView imgRelationIcon = (ImageView) view.findViewById(R.id.imgRelationIcon);
        ImageView imgContactIcon = (ImageView) view.findViewById(R.id.imgContactIcon);

        final ContactBean contactBean = (ContactBean) items.get(position);

        // Header and delete area become visible only for flagged rows; other rows keep the
        // layout's default visibility.
        if (contactBean.isDelete) {
            rlHeadDelete.setVisibility(View.VISIBLE);
            viewHead.setVisibility(View.VISIBLE);
        }
        // The fields are filled before the watchers are added, so setting this text does not write
        // back into the bean.
        etRelation.setText(contactBean.relation);
        etRelation.setEnabled(false);
        etContactName.setText(contactBean.name);
        etContactMobile.setText(contactBean.info);

        // The field i decides which bean field an edit goes to: 0 writes the name, 1 writes the
        // number.
        class MyTextWatch implements TextWatcher {
            int i;

            public MyTextWatch(int i) {
                this.i = i;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is written back too, so a cleared field is caught by the save check.
                if (s != null) {
                    if (i == 0) {
                        contactBean.name = s.toString();
                    }
                    if (i == 1) {
                        contactBean.info = s.toString();
                    }
                }
            }
        }

        etContactName.addTextChangedListener(new MyTextWatch(0));
        etContactMobile.addTextChangedListener(new MyTextWatch(1));
        final int poi = position;
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener has been set.
                if (onContactsClickListener != null) {
                    onContactsClickListener.contactDelete(poi);
                }
            }
        });
        imgRelationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContactsClickListener != null) {
                    onContactsClickListener.contactRelation(poi);
                }
            }
        });
        imgContactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContactsClickListener != null) {
                    onContactsClickListener.contactImport(poi);
                }
            }
        });
        return view;
    }
}
