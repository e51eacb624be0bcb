/*
 * Lets the user edit their display name and photo URL, each saved with its own button. Both
 * buttons go through save, which posts one field to SAVE_USER_INFO. A successful answer that
 * carries a user replaces the stored user and refills the form and the round photo. The server's
 * message, or a failure text, is shown as a toast.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.User;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;

/**
 * Edits the own name and photo URL (SAVE_USER_INFO); the user the server answers is stored.
 */
public class EditProfileFragment extends Fragment {

    private EditText name, imageUrl;
    private ImageView icon;

    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }

    public EditProfileFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        name = view.findViewById(R.id.user_name);
        imageUrl = view.findViewById(R.id.user_image_url);
        icon = view.findViewById(R.id.user_icons);
        Button saveName = view.findViewById(R.id.save_name);
        Button saveImage = view.findViewById(R.id.save_image);

        // The form starts from the stored user; when there is none, the fields stay empty.
        show(Helper.getUser());
        saveName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save("name", name.getText().toString(), R.string.user_name_failed);
            }
        });
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save("photo_url", imageUrl.getText().toString(), R.string.user_image_failed);
            }
        });
        return view;
    }

    /**
     * Glide falls back to user_icon when the URL fails to load, and crops the picture into a
     * circle.
     */
    private void show(User user) {
        if (user == null) return;
        name.setText(user.getName());
        imageUrl.setText(user.getPhotoUrl());
        Glide.with(this).load(user.getPhotoUrl()).error(R.drawable.user_icon)
                .apply(RequestOptions.circleCropTransform()).into(icon);
    }

    /**
     * The server's message is shown when it gives one, else the failure text.
     */
    private void save(String key, String value, final int failed) {
        // Each click sends only one key, so unsaved edits in the other field stay local.
        new Request<ResponseMessage>(getContext())
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage data) {
                        // The answer can arrive after the fragment is detached; without a context
                        // it is dropped.
                        if (getContext() == null) return false;
                        if (data != null && data.isSuc() && data.getUser() != null) {
                            Helper.setUser(getContext(), data.getUser());
                            show(data.getUser());
                        }
                        // Example: a success with no message shows nothing. A failure with no
                        // message shows the field's failure text. Any message the server gives is
                        // shown.
                        String message = data != null && data.getMessage() != null ? data.getMessage() : null;
                        if (data == null || !data.isSuc()) {
                            message = message != null ? message : getString(failed);
                        }
                        if (message != null) {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                })
                .addParams(key, value)
                .post(AppUrl.SAVE_USER_INFO);
    }
}
