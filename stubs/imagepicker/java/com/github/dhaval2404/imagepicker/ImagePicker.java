package com.github.dhaval2404.imagepicker;

/*
 * Stand-in for com.github.dhaval2404 imagepicker (served by no registry here): start() opens the
 * picker screen (ImagePickerActivity) for the fragment's result.
 */

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class ImagePicker {

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        private final Fragment fragment;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /** The picked image's file Uri comes back as the result's data under requestCode. */
        public void start(int requestCode) {
            fragment.startActivityForResult(new Intent(fragment.requireContext(), ImagePickerActivity.class), requestCode);
        }
    }
}
