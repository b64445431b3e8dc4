package dk.velberel.nememployee.contactbook.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The contact book's messages of one child, opened from the feed's contact-book sticky. The
 * thread itself (ContactBookMessageRecycleAdapter) is not in the build yet; the sticky only shows
 * where nav_contact_book is granted, which no profile is.
 */
public class ContactBookMessagesFragment extends Fragment {

    public static ContactBookMessagesFragment newInstance(int childId) {
        ContactBookMessagesFragment fragment = new ContactBookMessagesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("childId", childId);
        fragment.setArguments(arguments);
        return fragment;
    }
}
