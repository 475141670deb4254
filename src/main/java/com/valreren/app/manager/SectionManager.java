/*
 * Assembles the navigation sections: stored sections of the current event from SectionRepository,
 * plus built-in ones created in code with a fixed id, type, icon and position, such as login,
 * register, account, dev settings and the multi-event entries. It also counts pending items for a
 * section by asking the survey, notification and message managers according to its type. It opens
 * a section's screen after resetting the TagManager filters. Most methods read the current event,
 * app and user through valrerenContext, so that state must be set before they run.
 */
package com.valreren.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valreren.app.R;
import com.valreren.app.activity.AllEventsActivity;
import com.valreren.app.activity.GroupInCategoriesActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.MyEventsActivity;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.repository.SectionRepository;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SectionManager extends BaseManager {

    SectionRepository sectionRepository;

    public SectionManager(Context context, SectionRepository repository) {
        super(context);
        sectionRepository = repository;
    }

    /**
     * Returns the name of the current event's section of that type, or null when the repository
     * finds none. A current event is required because its id is read directly.
     */
    public String getTitleByType(String type) {
        Section section = sectionRepository.findOneByType(type, valrerenContext.getCurrentAppEvent().id);
        if (section != null) {
            return section.name;
        }
        return null;
    }

    /**
     * Empty outside debug mode; in debug mode it holds just the dev section.
     */
    public Collection<? extends Section> getFakeSections() {
        ArrayList<Section> fakeSections = new ArrayList<>();
        if (valrerenContext.isDebugMode()) {
            fakeSections.add(getDevSection());
        }
        return fakeSections;
    }

    /**
     * Built-in sections are anonymous Section subclasses whose initializer block sets the fields
     * after Section's constructor has run. Each call returns a new object that also holds a
     * reference to this manager. In multi-event mode login joins the "global" group; otherwise its
     * group is null.
     */
    public Section getLoginSection() {
        Section login = new Section() {
            {
                id = "login";
                name = valrerenContext.getContext().getString(R.string.login);
                isPublic = true;
                type = "login";
                icon = "icon_type_login";
                sectionGroup = valrerenContext.isMultiEvent()?"global":null;
                position = 100200;
                showDetail = false;
            }
        };
        return login;
    }

    public Section getRegisterSection() {
        Section register = new Section() {
            {
                id = "register";
                name = valrerenContext.getContext().getString(R.string.register);
                isPublic = true;
                type = "register";
                icon = "icon_type_register";
                sectionGroup = valrerenContext.isMultiEvent()?"global":null;
                position = 100201;
                showDetail = false;
            }
        };
        return register;
    }

    public Section getMyAccountSection() {
        Section myAccount = new Section() {
            {
                id = "my_account";
                name = valrerenContext.getContext().getString(R.string.my_account);
                isPublic = true;
                type = "my_account";
                icon = "icon_type_my_account";
                sectionGroup = valrerenContext.isMultiEvent()?"global":null;
                position = 100200;
                showDetail = false;
            }
        };
        return myAccount;
    }

    /**
     * The order is my events, then all events, then private messages, and global notifications
     * last. Private messages is included only when the app is multi-event, allows messages and the
     * current user is logged in.
     */
    public Collection<? extends Section> getMultieventFakeSections() {
        ArrayList<Section> fakeSections = new ArrayList<>();
        fakeSections.add(getMyEventsSection());
        fakeSections.add(getAllEventsSection());
        if (valrerenContext.isMultiEvent() && valrerenContext.getApp().allowMessages && valrerenContext.getUserManager().getUser().getLogged() ) {
            fakeSections.add(getPrivateMessagesSection());
        }
        fakeSections.add(getGlobalNotificationsSection());
        return fakeSections;
    }

    /**
     * Stored sections are included only when a current event exists. In debug mode the dev section
     * comes once, through getFakeSections.
     */
    public List<Section> getAllSections() {
        // The result keeps this order: stored sections, then debug sections, then the multi-event
        // entries, which are added only in multi-event mode.
        ArrayList<Section> sections = new ArrayList<>();
        if (valrerenContext.getCurrentAppEvent() != null) {
            sections.addAll((List<Section>) sectionRepository.getAll(valrerenContext.getCurrentAppEvent().id));
        }
        sections.addAll(getFakeSections());

        if (valrerenContext.isMultiEvent()) {
            sections.addAll(getMultieventFakeSections());
        }
        return sections;
    }


    /**
     * The only built-in section named with a fixed English string rather than a string resource;
     * it is set to the "global" group with a null appEventId.
     */
    public Section getDevSection() {
        Section devSection = new Section() {
            {
                id = "dev_settings";
                appEventId = null;
                name = "dev settings";
                isPublic = true;
                type = "dev_settings";
                icon = "icon_type_dev_settings";
                sectionGroup = "global";
                position = 200000;
                icon_colored = true;
                showDetail = false;
            }
        };
        return devSection;
    }

    /**
     * Like getAllSections but without the multi-event entries. It has no null check, so it needs a
     * current event.
     */
    public List<Section> getAllDashBoardSections() {
        ArrayList<Section> sections = new ArrayList<>();
        sections.addAll((List<Section>) sectionRepository.getAll(valrerenContext.getCurrentAppEvent().id));
        sections.addAll(getFakeSections());
        return sections;
    }


    /**
     * The multi-event entries have a null appEventId and the "global" group, with positions
     * 100100, 100101 and 100102 for my events, all events and messages.
     */
    public Section getMyEventsSection() {
        Section myEvents = new Section() {
            {
                id = "my_events";
                appEventId = null;
                name = valrerenContext.getContext().getString(R.string.my_events);
                isPublic = true;
                type = "my_events";
                icon = "icon_type_my_events";
                sectionGroup = "global";
                position = 100100;
                icon_colored = true;
                showDetail = false;
            }
        };
        return myEvents;
    }

    public Section getAllEventsSection() {
        Section allEvents = new Section() {
            {
                id = "all_events";
                appEventId = null;
                name = valrerenContext.getContext().getString(R.string.all_events);
                isPublic = true;
                type = "all_events";
                icon = "icon_type_all_events";
                sectionGroup = "global";
                position = 100101;
                icon_colored = true;
                showDetail = false;
            }
        };
        return allEvents;
    }

    public Section getPrivateMessagesSection() {
        Section privateMessages = new Section() {
            {
                id = "private_messages";
                appEventId = null;
                name = valrerenContext.getContext().getString(R.string.messages);
                isPublic = true;
                // The type "messages", not the id, is what getNbItemsPending matches to count
                // unread messages.
                type = "messages";
                icon = "icon_type_messages";
                sectionGroup = "global";
                position = 100102;
                icon_colored = true;
                showDetail = false;
            }
        };
        return privateMessages;
    }

    public Section getGlobalNotificationsSection() {
        Section globalNotifications = new Section() {
            {
                id = "global_notification";
                appEventId = null;
                name = valrerenContext.getContext().getString(R.string.notifications);
                isPublic = true;
                // The type "global_notifications" makes getNbItemsPending count unread
                // notifications with a null event instead of the given one.
                type = "global_notifications";
                icon = "icon_type_global_notifications";
                sectionGroup = "global";
                position = 100205;
                icon_colored = true;
                showDetail = false;
            }
        };
        return globalNotifications;
    }

    /**
     * Picks the counter by section.type, which must be non-null. For example, "surveys" counts
     * appEvent's in-date surveys with no sent answer; any type not listed returns 0.
     */
    public int getNbItemsPending(Section section, AppEvent appEvent) {
        if (section.type.equals("surveys")) {
            return valrerenContext.getSurveyManager().getNbSurveyNotSent(appEvent);
        } else if (section.type.equals("notifications")) {
            return valrerenContext.getNotificationManager().getNotificationsNotReadNb(appEvent);
        } else if (section.type.equals("global_notifications")) {
            return valrerenContext.getNotificationManager().getNotificationsNotReadNb(null);
        } else if (section.type.equals("messages")) {
            return valrerenContext.getMessageThreadManager().getMessagesNotReadNb();
        } else if (section.type.equals("comments_wall")) {
            return valrerenContext.getNbUnReadComments();
        }
        return 0;
    }

    /**
     * "default" gives the current event's name and any other value gives the app title; headerType
     * must be non-null. Reads through ValrerenContext.getInstance() rather than valrerenContext.
     */
    public String getSectionHeaderTitle(String headerType) {
        if (headerType.equals("default")) {
            return ValrerenContext.getInstance().getCurrentAppEvent().name;
        } else {
            return ValrerenContext.getInstance().getApp().title;
        }
    }

    /**
     * Does nothing for a null context or section. A type with no Activity only shows a debug
     * message.
     */
    public void startActivitySection(Context context, Section section) {
        if (null == context|| null == section) return;

        Class classSection = section.getActivityByType();
        if (null != classSection) {
            Intent intent;
            // A section flagged groupInCategories opens GroupInCategoriesActivity instead of its
            // own Activity; the section type and id are still passed as extras.
            if (section.groupInCategories!= null && section.groupInCategories) {
                intent = new Intent(context, GroupInCategoriesActivity.class);
            } else {
                intent = new Intent(context, classSection);
            }
            intent.putExtra("section_type", section.type);
            intent.putExtra("section_id", section.id);
            intent.putExtra(ValrerenDrawerActivity.ACTIVE_DRAWER, true);
            // CLEAR_TOP returns to an existing instance of the target Activity in the task,
            // closing those above it, instead of stacking a duplicate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Active tag and day filters are reset before the switch, so the new section starts
            // with none chosen.
            valrerenContext.getTagManager().cleanTags();
            valrerenContext.getTagManager().cleanDays();

            context.startActivity(intent);
            // Home, my-events and all-events screens stay open under the new one. Any other caller
            // is finished, which requires context to be an Activity in that case.
            if  (context instanceof HomeActivity || context instanceof MyEventsActivity || context instanceof AllEventsActivity) {return;}
            ((Activity)context).finish();
        } else {
            Tools.debugMessage(context, section.type + " no disponible");
        }
    }
}
