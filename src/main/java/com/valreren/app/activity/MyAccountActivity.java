package com.valreren.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.MatchItem;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialNet;
import com.valreren.app.model.User;
import com.valreren.app.ui.widget.TagsView;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.FlurryTools;
import com.valreren.app.utils.PartUtil;

import java.util.ArrayList;

public class MyAccountActivity extends ValrerenDrawerActivity {

  Attendee attendee;
  TagsView matchSearch;
  TagsView matchOffer;
  /**
   * Fetched once when the activity is constructed; each onResume reads the attendee from this same
   * object.
   */
  User user = valrerenContext.getUserManager().getUser();

  View editAccountButton;

  View partInfoPhoto;
  View partTitleContent;

  @Override
  protected void onResume() {
    super.onResume();

    attendee = user.getAttendee();
    partInfoPhoto = findViewById(R.id.part_info_photo);
    // May be null; the blur step checks it before fetching a bitmap.
    final String photoUrl = attendee.getPhotoObject().detailMediumRect;
    // Company "Studio" and title "Designer" give "Studio - Designer"; a null company gives just
    // the title, and a null title is appended as the text "null".
    String subtitle = attendee.company != null ? attendee.company + " - " : "";
    subtitle = subtitle + attendee.title;
    final View partInfoContainer = partInfoPhoto.findViewById(R.id.part_info_container);
    // The Runnable blurs the header photo. On API 18 and later, with a photo URL, it fetches the
    // bitmap in ARGB_8888 and sets a blurred copy as the container background. If no bitmap is
    // returned, the background is left unchanged.
    PartUtil.populatePartInfoPhoto(partInfoPhoto, attendee.name, subtitle, photoUrl,
        valrerenContext.getPhotoManager().getAttendeeDetailConfig(),
        new Runnable() {
          @Override
          public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && photoUrl != null) {
              PhotoManager photoManager = valrerenContext.getPhotoManager();
              BitmapFactory.Options options = new BitmapFactory.Options();
              options.inPreferredConfig = Bitmap.Config.ARGB_8888;
              Bitmap bmp = photoManager.getBitmap(photoUrl,
                  valrerenContext.getCurrentAppEvent(),
                  options);
              if (bmp != null) {
                Bitmap bluredBitmap =
                    BitmapTools.blurBitmap(MyAccountActivity.this, bmp);
                BitmapDrawable blurDrawable = new BitmapDrawable(getResources(), bluredBitmap);
                // Alpha 100 on the 0–255 scale is about 39% opaque.
                blurDrawable.setAlpha(100); // light!
                partInfoContainer.setBackground(blurDrawable);
              }
            }
          }
        });
    partTitleContent = findViewById(R.id.part_title_content);
    // The bio is shown with no label.
    PartUtil.populatePartDetailLabelAndTextType1(partTitleContent, null, attendee.bio);

    //social networks
    ArrayList<SocialNet> socialNets = attendee.getSocialNetsObject();
    LinearLayout socialNetsContainer = (LinearLayout) findViewById(R.id.social_nets);
    PartUtil.populateSocialNets(MyAccountActivity.this, socialNetsContainer, getLayoutInflater(),
        socialNets);

    // The section field is set just before getSection() supplies the id, type and name for the
    // my_account page log event.
    section = valrerenContext.getSectionManager().getMyAccountSection();
    flurryPageLogger.pageLogEvent("my_account",
        FlurryTools.getParams(getSection().id, getSection().type, getSection().name, null));

    editAccountButton = findViewById(R.id.editAccountButton);

    // Because this runs on every resume, each resume sets a new listener that replaces the
    // previous one.
    editAccountButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MyAccountActivity.this, MyAccountEditActivity.class);
        startActivity(intent);
      }
    });

    View matchEditContainer = findViewById(R.id.matchEditContainer);

    // The match editors and tag lists are set up only when the event has matches; otherwise the
    // whole container is hidden.
    if (valrerenContext.hasMatches()) {
      matchSearch = (TagsView) findViewById(R.id.matchSearch);
      matchOffer = (TagsView) findViewById(R.id.matchOffer);

      findViewById(R.id.editMatchSearchButton).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(MyAccountActivity.this, MatchEditListActivity.class);
              // The I_SEARCH extra tells MatchEditListActivity which list to edit: true here for
              // search, false on the offer button.
              intent.putExtra(MatchEditListActivity.I_SEARCH, true);
              startActivity(intent);
            }
          }

      );

      findViewById(R.id.editMatchOfferButton).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(MyAccountActivity.this, MatchEditListActivity.class);
              intent.putExtra(MatchEditListActivity.I_SEARCH, false);
              startActivity(intent);
            }
          }
      );

      // match: i search
      ArrayList<MatchItem> matchIteSearch =
          (ArrayList<MatchItem>) valrerenContext.getDatabaseManager().getMatchItemRepository()
              .findByIds(attendee.getMatchSearchIds(), null);

      ArrayList<String> matchItemSearchName = new ArrayList<>();
      for (MatchItem matchItem : matchIteSearch) {
        matchItemSearchName.add(matchItem.name);
      }
      matchSearch.setTitle(getString(R.string.match_i_search_button));
      matchSearch.setTags(matchItemSearchName, getString(R.string.match_i_search_not_filled));

      // match: i offer
      ArrayList<MatchItem> matchIteOffer =
          (ArrayList<MatchItem>) valrerenContext.getDatabaseManager().getMatchItemRepository()
              .findByIds(attendee.getMatchOfferIds(), null);

      ArrayList<String> matchItemOfferName = new ArrayList<>();
      for (MatchItem matchItem : matchIteOffer) {
        matchItemOfferName.add(matchItem.name);
      }
      matchOffer.setTitle(getString(R.string.match_i_offer_button));
      matchOffer.setTags(matchItemOfferName, getString(R.string.match_i_offer_not_filled));

    } else {
      matchEditContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.my_account, menu);
    MenuItem miMatch = menu.findItem(R.id.action_edit_matches);
    // The edit-matches item is hidden whatever hasMatches returns.
    miMatch.setVisible(false);
    Attendee attendee = valrerenContext.getUserManager().getUser().getAttendee();
    // External attendees do not get the change-password item.
    if (attendee.isExternal) {
      MenuItem miPassword = menu.findItem(R.id.action_my_account_edit_password);
      miPassword.setVisible(false);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.action_edit_matches:
        startActivity(new Intent(MyAccountActivity.this, MatchEditActivity.class));
        return true;

      case R.id.action_my_account_edit:
        startActivity(new Intent(MyAccountActivity.this, MyAccountEditActivity.class));
        return true;

      case R.id.action_my_account_edit_password:
        startActivity(new Intent(MyAccountActivity.this, MyAccountEditPasswordActivity.class));
        return true;

      case R.id.action_logout:
        // Logout clears the user, the API token and all message threads. In multi-event mode it
        // also removes all stored events and unsets the current event, and it then deletes all
        // messages before leaving.
        valrerenContext.getUserManager().deleteUser();
        valrerenContext.getApiManager().deleteToken();
        valrerenContext.getDatabaseManager().getMessageThreadRepository().deleteAll();
        if (valrerenContext.isMultiEvent()) {
          valrerenContext.getDatabaseManager().getAppEventRepository().deleteAll();
          valrerenContext.setCurrentAppEvent(null);
        }
        valrerenContext.getDatabaseManager().getMessageRepository().deleteAll();
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Splash is started with EXIT set to true.
        intent.putExtra("EXIT", true);
        startActivity(intent);
        return true;

      case R.id.action_my_account_messages:
        Intent intentMessages = new Intent(MyAccountActivity.this, MessagesThreadListActivity.class);
        intentMessages.putExtra(ValrerenDrawerActivity.ACTIVE_DRAWER, false);
        startActivity(intentMessages);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }


  @Override
  protected int getContentViewLayout() {
    return R.layout.activity_my_account;
  }

  @Override
  protected boolean isDisplayHomeAsUpEnabled() {
    // No up arrow is shown on this screen.
    return false;
  }

  @Override
  protected Section getFakeSectionActive() {
    return valrerenContext.getSectionManager().getMyAccountSection();
  }

  /**
   * Task results are not handled on this screen.
   */
  @Override
  public void onTaskFinished(Integer identifier, Object result, ApiException exception) {

  }
}
