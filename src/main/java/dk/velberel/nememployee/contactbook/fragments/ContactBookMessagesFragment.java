/*
 * Fetches one child's contact book from the server when the view is made and shows its messages in
 * a list once the answer arrives; a failed fetch shows the server's message as a toast. The child
 * id travels in the arguments, so it survives the fragment being recreated.
 */
package dk.velberel.nememployee.contactbook.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.contactbook.adapters.ContactBookMessageRecycleAdapter;
import dk.velberel.nememployee.contactbook.models.ContactBookModel;

/**
 * The contact book's messages of one child, fetched from the server, with who has seen the
 * latest one; opened from the feed's contact-book sticky.
 */
public class ContactBookMessagesFragment extends Fragment {

    /**
     * Create it through this method: onCreateView reads childId from the arguments, and
     * requireArguments throws when there are none.
     */
    public static ContactBookMessagesFragment newInstance(int childId) {
        ContactBookMessagesFragment fragment = new ContactBookMessagesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("childId", childId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_book_messages, container, false);
        final RecyclerView list = view.findViewById(R.id.contact_book_messages_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A request is made on each onCreateView, so recreating the view fetches the book again.
        new VolleyFeedHandles(getActivity()).getContactBook(requireArguments().getInt("childId"), new NetworkListener<ContactBookModel>() {
            @Override
            public void acceptResponse(ContactBookModel contactBook) {
                // The adapter is set only now; until the answer arrives, the list has no adapter
                // and shows nothing.
                list.setAdapter(new ContactBookMessageRecycleAdapter(contactBook, getActivity()));
            }

            @Override
            public void onError(String message, int statusCode) {
                // The error can arrive after the fragment has left its activity, so the toast is
                // shown only while one is attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }
}
