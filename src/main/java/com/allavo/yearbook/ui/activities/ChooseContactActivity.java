/*
 * Lets the user pick a contact who also uses the service and forwards a note to them. onCreate
 * reads device contacts on an io thread and keeps each one that is in a visible group and has at
 * least one number in contactList. When the read ends, syncContacts posts that list to the server,
 * and initContactList fills syncedContactList with the returned matches. Tapping a match calls
 * forwardMessage with the note key from the "syncUniqId" extra and the match's number.
 * Pull-to-refresh repeats the sync with the same contactList unless one is already running.
 */
package com.allavo.yearbook.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allavo.yearbook.Models.Contact;
import com.allavo.yearbook.R;
import com.allavo.yearbook.adapters.ContactsAdapter;
import com.allavo.yearbook.api.RetrofitCallback;
import com.allavo.yearbook.api.RetrofitClientInstance;
import com.allavo.yearbook.api.apiModels.BaseResponseModel;
import com.allavo.yearbook.api.apiModels.syncContacts.SyncContactsResponse;
import com.allavo.yearbook.api.apiService.UserService;
import com.allavo.yearbook.interfaces.RecycleViewItemClick;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Auth;
import com.google.common.collect.Lists;
import com.pixplicity.easyprefs.library.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ir.mirrajabi.rxcontacts.RxContacts;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseContactActivity extends BaseNotMenuActivity implements SwipeRefreshLayout.OnRefreshListener {


    private TextView mTitle;
    private ImageButton mBackBtn;

    private RecyclerView recyclerViewContacts;
    private ContactsAdapter contactsAdapter;


    private TextView textViewNotFound;

    /**
     * Device contacts collected by the fetch; this is the list sent on every sync.
     */
    List<Contact> contactList = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Server matches shown in the list. The adapter holds this same object, so it is changed in
     * place and never reassigned.
     */
    List<Contact> syncedContactList = new ArrayList<>();
    /**
     * Key passed to forwardNote for the note being forwarded, read from the launch intent.
     */
    private String syncUniqId = "";
    /**
     * The contacts fetch, disposed when the screen is destroyed.
     */
    private Disposable contactsFetch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        syncUniqId = getIntent().getStringExtra("syncUniqId");
        mTitle = findViewById(R.id.title);
        mTitle.setText("مخاطب هایی که از قرار استفاده میکنند");

        mBackBtn = findViewById(R.id.back_btn);

        mBackBtn.setOnClickListener(view -> {
            finish();
        });
        recyclerViewContacts = findViewById(R.id.recyclerViewContacts);
        textViewNotFound = findViewById(R.id.textViewNotFound);

        contactsAdapter = new ContactsAdapter(syncedContactList);
        recyclerViewContacts.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerViewContacts.setItemAnimator(new DefaultItemAnimator());
        recyclerViewContacts.setAdapter(contactsAdapter);
        recyclerViewContacts.addOnItemTouchListener(new AndroidUtilities.RecyclerTouchListener(ChooseContactActivity.this, recyclerViewContacts,
                new RecycleViewItemClick() {
                    @Override
                    public void onClick(View view, int position) {
                        // get(0) holds because initContactList gives every synced contact exactly
                        // one number.
                        forwardMessage(syncUniqId,

                                syncedContactList.get(position).getContactNumbers().get(0));
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));

        contactsFetch = RxContacts.fetch(this)
                .filter(x -> x.getInVisibleGroup() == 1)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> {
                    // doOnTerminate runs whether the fetch completes or fails, so a sync is always
                    // attempted, but not once the screen is destroyed. It is moved to the UI thread
                    // because it shows the loading dialog.
                    ChooseContactActivity.this.runOnUiThread(() -> {
                        syncContacts(true, contactList);
                    });


                })
                .subscribe(contact -> {
                    // Contacts without a phone number are not collected, and the rest keep all of
                    // their numbers.
                    if (contact.getPhoneNumbers().size() > 0) {
                        Contact model = new Contact();
                        model.setContactName(contact.getDisplayName());
                        model.setContactNumbers(Lists.newArrayList(contact.getPhoneNumbers()));
                        contactList.add(model);
                    }


                }, error -> {
                    // A failed fetch ends in doOnTerminate's sync with the contacts read so far.
                });


    }

    /**
     * Sends the note to one number and reports the result in a toast. On success the screen closes
     * through onBackPressed; on error the server's message is shown and the list stays open. The
     * loading dialog is hidden on every outcome.
     */
    private void forwardMessage(String syncUniqId, String mobile) {

        showLoading();
        RetrofitClientInstance.getRetrofitInstance().create(UserService.class).forwardNote(Auth.getInstance().getUser().Id, syncUniqId, mobile).enqueue(new RetrofitCallback(this, new Callback<BaseResponseModel>() {
            @Override
            public void onResponse(Call<BaseResponseModel> call, Response<BaseResponseModel> response) {
                hideLoading();
                if (response.body().HasError) {
                    Toast.makeText(ChooseContactActivity.this, response.body().Error.Message, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(ChooseContactActivity.this, "یادداشت شما با موفقیت ارسال شد.", Toast.LENGTH_LONG).show();
                    ChooseContactActivity.this.onBackPressed();

                }

            }

            @Override
            public void onFailure(Call<BaseResponseModel> call, Throwable t) {
                hideLoading();

                Toast.makeText(ChooseContactActivity.this, "خطای سرور لطفا دوباره تلاش نمایید.", Toast.LENGTH_LONG).show();


            }
        }));

    }

    /**
     * Set while a sync request is in flight so onRefresh does not start a second one; both
     * callbacks clear it.
     */
    private boolean isSyncing = false;

    /**
     * Posts phones to the server. On success the matches replace the shown list and the
     * "syncContacts" preference is set to true; on an error reply or a failed call a toast is
     * shown. hideLoading runs in every callback, whether or not showDialog showed the dialog.
     */
    private void syncContacts(boolean showDialog, List<Contact> phones) {

        if (showDialog) showLoading();
        isSyncing = true;

        RetrofitClientInstance.getRetrofitInstance().create(UserService.class).syncContacts(Auth.getInstance().getUser().Id, phones).enqueue(new RetrofitCallback<>(this, new Callback<BaseResponseModel<List<SyncContactsResponse>>>() {
            @Override
            public void onResponse(Call<BaseResponseModel<List<SyncContactsResponse>>> call, Response<BaseResponseModel<List<SyncContactsResponse>>> response) {
                isSyncing = false;
                hideLoading();
                if (response.body().HasError) {


                    Toast.makeText(ChooseContactActivity.this, response.body().Error.Message, Toast.LENGTH_LONG).show();

                } else {


                    initContactList(response.body().Response.Data);


                    Prefs.putBoolean("syncContacts", true);

                }

            }

            @Override
            public void onFailure(Call<BaseResponseModel<List<SyncContactsResponse>>> call, Throwable t) {

                isSyncing = false;

                Toast.makeText(ChooseContactActivity.this, "لطفا دوباره تلاش نمایید.", Toast.LENGTH_LONG).show();
                hideLoading();
            }
        }));


    }

    /**
     * Rebuilds the shown list from the server reply: each item becomes a Contact with its name and
     * a one-entry number list holding its mobile. An empty reply hides the list and shows the
     * not-found text instead.
     */
    private void initContactList(List<SyncContactsResponse> syncContactsResponses) {
        syncedContactList.clear();
        // Notifying right after clear keeps the adapter in step with the now empty list before it
        // is refilled.
        contactsAdapter.notifyDataSetChanged();
        for (int i = 0; i < syncContactsResponses.size(); i++) {
            Contact model = new Contact();
            model.setContactName(syncContactsResponses.get(i).getName());

            List<String> list = new ArrayList<>();
            list.add(syncContactsResponses.get(i).getMobile());
            model.setContactNumbers(list);
            syncedContactList.add(model);
        }

        if (syncedContactList.size() > 0) {
            recyclerViewContacts.setVisibility(View.VISIBLE);
            textViewNotFound.setVisibility(View.GONE);
        } else {
            recyclerViewContacts.setVisibility(View.GONE);
            textViewNotFound.setVisibility(View.VISIBLE);
        }
        contactsAdapter.notifyDataSetChanged();

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_contact;
    }

    @Override
    protected void onDestroy() {
        // Stops a contact read that is still running, so no more contacts are collected after
        // destroy.
        contactsFetch.dispose();
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once, and syncContacts shows the loading dialog during
        // the request.
        swipeRefreshLayout.setRefreshing(false);
        if (isSyncing) return;
        syncContacts(true, contactList);

    }
}
