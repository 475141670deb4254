/*
 * Stores, removes and lists downloaded events in the local database. installAppEvent walks the
 * parsed sync content one record kind at a time and creates each record through its repository. It
 * reports progress to an optional ApiTask and collects image URLs from speakers, sponsors,
 * exhibitors, maps and generic items. It then filters those URLs, passes them to
 * DownloadImagesService and rebuilds tags in processTags. uninstallAppEvent deletes per-event rows
 * from most of the same repositories, and groupEvents buckets events by their dates against the
 * current time into a header-then-events list; repositories come from the database manager reached
 * through the inherited valrerenContext.
 */
package com.valreren.app.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Patterns;

import com.valreren.app.R;
import com.valreren.app.adapter.header.Header;
import com.valreren.app.api.ApiTask;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Map;
import com.valreren.app.model.Notification;
import com.valreren.app.model.Page;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Survey;
import com.valreren.app.model.Tag;
import com.valreren.app.model.Tag2;
import com.valreren.app.model.Tag2AgendaItem;
import com.valreren.app.model.Tag2Document;
import com.valreren.app.model.Tag2Exhibitor;
import com.valreren.app.model.Tag2GenericItem;
import com.valreren.app.model.Tag2Map;
import com.valreren.app.model.Tag2Page;
import com.valreren.app.model.Tag2Section;
import com.valreren.app.model.Tag2Speaker;
import com.valreren.app.model.Tag2Video;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.model.Video;
import com.valreren.app.parser.Content;
import com.valreren.app.parser.SyncParser;
import com.valreren.app.repository.AgendaRepository;
import com.valreren.app.repository.AppEventRepository;
import com.valreren.app.repository.AttendeeRepository;
import com.valreren.app.repository.CategoryRepository;
import com.valreren.app.repository.CommunicationRepository;
import com.valreren.app.repository.DocumentRepository;
import com.valreren.app.repository.ExhibitorRepository;
import com.valreren.app.repository.GenericItemRepository;
import com.valreren.app.repository.MapRepository;
import com.valreren.app.repository.NotificationRepository;
import com.valreren.app.repository.PageRepository;
import com.valreren.app.repository.SectionRepository;
import com.valreren.app.repository.SocialMediaRepository;
import com.valreren.app.repository.SpeakerRepository;
import com.valreren.app.repository.SponsorRepository;
import com.valreren.app.repository.SurveyRepository;
import com.valreren.app.repository.Tag2AgendaItemRepository;
import com.valreren.app.repository.Tag2DocumentRepository;
import com.valreren.app.repository.Tag2ExhibitorRepository;
import com.valreren.app.repository.Tag2GenericItemRepository;
import com.valreren.app.repository.Tag2MapRepository;
import com.valreren.app.repository.Tag2PageRepository;
import com.valreren.app.repository.Tag2Repository;
import com.valreren.app.repository.Tag2SectionRepository;
import com.valreren.app.repository.Tag2SpeakerRepository;
import com.valreren.app.repository.Tag2VideoRepository;
import com.valreren.app.repository.TagAttendeeRepository;
import com.valreren.app.repository.TagRepository;
import com.valreren.app.repository.VideoRepository;
import com.valreren.app.service.DownloadImagesService;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class AppEventManager extends BaseManager{

    /**
     * Fetched once in the constructor and used only by hasEventsDownloaded; every other method
     * looks up its repositories on the database manager at call time.
     */
    AppEventRepository appEventRepository;

    /**
     * The base constructor must run first because it sets up the valrerenContext this constructor
     * reads the repository from.
     */
    public AppEventManager(Context context) {
        super(context);
        this.appEventRepository = valrerenContext.getDatabaseManager().getAppEventRepository();
    }

    /**
     * Suppresses the lint check that compares format arguments with string resources. Every list
     * under syncParser.content.data must be non-null, since each is sized and iterated without
     * checks. task may be null, in which case no messages or progress are reported.
     * noDownloadImages only suppresses starting the image service; records are written either way.
     */
    @SuppressLint("StringFormatMatches")
    public void installAppEvent(SyncParser syncParser, boolean noDownloadImages, ApiTask task){
        // Accumulates image URLs from several record kinds; entries may be null, malformed or
        // duplicated until the filter loop near the end.
        ArrayList<String> imagesToDownload = new ArrayList<>();
        int progress = 0;
        // The total counts only the fourteen lists whose loops advance progress, so progress ends
        // exactly at the total. For example, 2 sections, 5 speakers and nothing else gives a total
        // of 7, reached after the last speaker.
        int totalItemsNb = this.getTotalitemsNb(syncParser);
        if (task!=null)
            task.setMessage(context.getString(R.string.sync_update_start));
        if(task!=null)
            task.setProgress(totalItemsNb, progress);
        // sections
        SectionRepository sectionRepository = valrerenContext.getDatabaseManager().getSectionRepository();
        for (Section section : syncParser.content.data.sections) {
            sectionRepository.create(section);
            // section.icon must be non-null here, or equals throws. Custom-icon sections hand
            // their iconUrl and the event to the photo manager's getBitMapCache right away; that
            // URL is never added to imagesToDownload.
            if (section.icon.equals("icon_type_custom")){
                this.valrerenContext.getPhotoManager().getBitMapCache(section.iconUrl, syncParser.content.data.event);
            }
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //speakers
        if (task!=null)
            task.setMessage(context.getString((R.string.syn_update_speakers)));
        SpeakerRepository speakerRepository = valrerenContext.getDatabaseManager().getSpeakerRepository();
        for (Speaker speaker : syncParser.content.data.speakers) {
            speakerRepository.create(speaker);
            // Speaker image URLs are only gathered here; filtering and downloading wait until
            // every record kind has been stored.
            imagesToDownload.addAll(speaker.getUrlsDownloables());
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //agenda items
        if (task!=null)
            task.setMessage(context.getString((R.string.syn_update_agenda_items)));
        AgendaRepository agendaRepository = valrerenContext.getDatabaseManager().getAgendaRepository();
        for (AgendaItem agendaItem : syncParser.content.data.agendaItems) {
            // Agenda items add no image URLs, unlike speakers, sponsors, exhibitors, maps and
            // generic items.
            agendaRepository.create(agendaItem);
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //Sponsors
        if (task!=null)
            task.setMessage(context.getString((R.string.syn_update_sponsors)));
        SponsorRepository sponsorRepository = valrerenContext.getDatabaseManager().getSponsorRepository();
        for (Sponsor sponsor : syncParser.content.data.sponsors) {
            sponsorRepository.create( sponsor);
            imagesToDownload.addAll(sponsor.getUrlsDownloables());
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //exhibitors
        if (task!=null)
            task.setMessage(context.getString((R.string.syn_update_exhibitors)));
        ExhibitorRepository exhibitorRepository = valrerenContext.getDatabaseManager().getExhibitorRepository();
        for (Exhibitor exhibitor : syncParser.content.data.exhibitors) {
            exhibitorRepository.create(exhibitor);
            imagesToDownload.addAll(exhibitor.getUrlsDownloables());
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //social media
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_social_medias));
        SocialMediaRepository socialMediaRepository = valrerenContext.getDatabaseManager().getSocialMediaRepository();
        for (SocialMedia socialMedia : syncParser.content.data.socialMedias) {
            socialMediaRepository.create(socialMedia);
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //maps
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_maps));
        MapRepository mapRepository = valrerenContext.getDatabaseManager().getMapRepository();
        for (Map map : syncParser.content.data.maps) {
            mapRepository.create(map);
            // Map URLs join the same download list as the other record kinds.
            imagesToDownload.addAll(map.getUrlsDownloables());
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_pages));
        PageRepository pageRepository = valrerenContext.getDatabaseManager().getPageRepository();
        for (Page page : syncParser.content.data.pages) {
            pageRepository.create(page);
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //notifications
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_notifications));
        NotificationRepository notificationRepository = valrerenContext.getDatabaseManager().getNotificationRepository();
        for(Notification notification : syncParser.content.data.notifications){
            notificationRepository.create(notification);
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //documents
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_documents));
        DocumentRepository documentRepository = valrerenContext.getDatabaseManager().getDocumentRepository();
        for (Document document : syncParser.content.data.documents) {
            documentRepository.create(document);
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //videos
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_videos));
        VideoRepository videoRepository = valrerenContext.getDatabaseManager().getVideoRepository();
        for(Video video : syncParser.content.data.videos){
            videoRepository.create(video);
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //attendees
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_attendees));
        AttendeeManager attendeeManager = valrerenContext.getAttendeeManager();
        AttendeeRepository attendeeRepository = valrerenContext.getDatabaseManager().getAttendeeRepository();
        ArrayList<String> attendeeIds = new ArrayList<>();
        // Attendees are created inside one repository transaction. setTransactionSuccessful is
        // reached only if every createAttendee call returns, and endTransaction runs in finally
        // even when one throws, so a failure partway leaves the batch unmarked and the exception
        // still propagates.
        attendeeRepository.beginTransaction();
        try{
            for(Attendee attendee : syncParser.content.data.attendees){
                // The attendees message is set again on each iteration, not only once before the
                // loop.
                if (task!=null)
                    task.setMessage(context.getString(R.string.syn_update_attendees));
                // Attendees go through AttendeeManager.createAttendee with the event, not straight
                // to the repository as other kinds do.
                attendeeManager.createAttendee(syncParser.content.data.event, attendee);
                // Collects the id of every attendee in this sync for the deleteAttendeeEvents call
                // below.
                attendeeIds.add(attendee.id);
                ++progress;
                if(task!=null)
                    task.setProgress(totalItemsNb, progress);
            }
            attendeeRepository.setTransactionSuccessful();
        }finally {
            attendeeRepository.endTransaction();
        }

        // Runs after the transaction has ended and receives the ids just synced. If the attendee
        // list is empty, the list passed is empty too.
        attendeeManager.deleteAttendeeEvents(syncParser.content.data.event, attendeeIds);
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_surveys));
        SurveyRepository surveyRepository = valrerenContext.getDatabaseManager().getSurveyRepository();
        for (Survey survey : syncParser.content.data.surveys) {
            surveyRepository.create(survey);
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //generic items
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_generic_items));
        GenericItemRepository genericItemRepository = valrerenContext.getDatabaseManager().getGenericItemRepository();
        for (GenericItem genericItem : syncParser.content.data.genericItems) {
            genericItemRepository.create(genericItem);
            imagesToDownload.addAll(genericItem.getUrlsDownloables());
            ++progress;
            if(task!=null)
                task.setProgress(totalItemsNb, progress);
        }
        //categories
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_categories));
        CategoryRepository categoryRepository = valrerenContext.getDatabaseManager().getCategoryRepository();
        // Categories do not advance progress, matching getTotalitemsNb, which leaves them out of
        // the total.
        for (Category category : syncParser.content.data.categories) {
            categoryRepository.create(category);
        }
        //communications
        if (task!=null)
            task.setMessage(context.getString(R.string.syn_update_communications));
        CommunicationRepository communicationRepository = valrerenContext.getDatabaseManager().getCommunicationRepository();
        // Communications are likewise stored without progress updates.
        for (Communication communication : syncParser.content.data.communications){
            communicationRepository.create(communication);
        }

        // This message is a literal string rather than a string resource like the other stage
        // messages.
        if (task!=null)
            task.setMessage("update tags");
        //tags 2
        Tag2Repository tag2Repository = valrerenContext.getDatabaseManager().getTag2Repository();
        // Tag2 records are created before the link records that follow, and none of these loops
        // touch progress.
        for (Tag2 tag2 : syncParser.content.data.tags2){
            tag2Repository.create(tag2);
        }
        // Each Tag2* link list is stored through its own repository, one kind after another;
        // uninstallAppEvent deletes these same ten kinds.
        Tag2SpeakerRepository tag2SpeakerRepository = valrerenContext.getDatabaseManager().getTag2SpeakerRepository();
        for (Tag2Speaker tag2Speaker : syncParser.content.data.tag2Speakers){
            tag2SpeakerRepository.create(tag2Speaker);
        }

        Tag2AgendaItemRepository tag2AgendaItemRepository = valrerenContext.getDatabaseManager().getTag2AgendaItemRepository();
        for (Tag2AgendaItem tag2AgendaItem : syncParser.content.data.tag2AgendaItems){
            tag2AgendaItemRepository.create(tag2AgendaItem);
        }

        Tag2ExhibitorRepository tag2ExhibitorRepository = valrerenContext.getDatabaseManager().getTag2ExhibitorRepository();
        for (Tag2Exhibitor tag2Exhibitor : syncParser.content.data.tag2Exhibitors){
            tag2ExhibitorRepository.create(tag2Exhibitor);
        }

        Tag2MapRepository tag2MapRepository = valrerenContext.getDatabaseManager().getTag2MapRepository();
        for (Tag2Map tag2Map : syncParser.content.data.tag2Maps){
            tag2MapRepository.create(tag2Map);
        }

        Tag2VideoRepository tag2VideoRepository = valrerenContext.getDatabaseManager().getTag2VideoRepository();
        for (Tag2Video tag2Video : syncParser.content.data.tag2Videos){
            tag2VideoRepository.create(tag2Video);
        }

        Tag2PageRepository tag2PageRepository = valrerenContext.getDatabaseManager().getTag2PageRepository();
        for (Tag2Page tag2Page : syncParser.content.data.tag2Pages){
            tag2PageRepository.create(tag2Page);
        }

        Tag2DocumentRepository tag2DocumentRepository = valrerenContext.getDatabaseManager().getTag2DocumentRepository();
        for (Tag2Document tag2Document : syncParser.content.data.tag2Documents){
            tag2DocumentRepository.create(tag2Document);
        }

        Tag2SectionRepository tag2SectionRepository = valrerenContext.getDatabaseManager().getTag2SectionRepository();
        for (Tag2Section tag2Section : syncParser.content.data.tag2Sections){
            tag2SectionRepository.create(tag2Section);
        }

        Tag2GenericItemRepository tag2GenericItemRepository = valrerenContext.getDatabaseManager().getTag2GenericItemRepository();
        for (Tag2GenericItem tag2GenericItem : syncParser.content.data.tag2GenericItems){
            tag2GenericItemRepository.create(tag2GenericItem);
        }

        valrerenContext.getPhotoManager();
        // drop null or malformed urls before handing them to the download service
        for(int i=0; i < imagesToDownload.size(); ++i){
            if (imagesToDownload.get(i)==null ||
                    !Patterns.WEB_URL.matcher(imagesToDownload.get(i)).matches()){
                imagesToDownload.remove(i);
                --i;
            }
        }

        // Images are requested only when the caller has not suppressed downloads and
        // Tools.existConnection reports a connection. Otherwise the filtered list is discarded and
        // no service is started.
        if(!noDownloadImages && Tools.existConnection(context)){
            Intent downloadService = new Intent(getContext(), DownloadImagesService.class);
            // Copies the list into a correctly sized array, because the intent extra takes a
            // String array.
            String[] urlsToDownload = imagesToDownload.toArray(new String[imagesToDownload.size()]);
            downloadService.putExtra("urls", urlsToDownload);
            // The event id travels with the URLs so the service receives both in one intent.
            downloadService.putExtra("event_id", syncParser.content.data.event.id);
            getContext().startService(downloadService);
        }

        // Tags are rebuilt last, whether or not the image service was started.
        processTags(syncParser.content.data);
    }

    /**
     * Replaces the event's tags and tag-attendee links with those in data. Old tags are deleted by
     * event and old links by event id, and then links and tags are recreated. deleteTagsNotExists
     * must stay after both loops, because links are inserted before the tags they point to.
     */
    private void processTags(Content.Data data){
        AppEvent appEvent = data.event;
        TagRepository tagRepository = valrerenContext.getDatabaseManager().getTagRepository();
        valrerenContext.getDatabaseManager().getAttendeeEventRepository();
        TagAttendeeRepository tagAttendeeRepository = valrerenContext.getDatabaseManager().getTagAttendeeRepository();
        tagRepository.deleteByAppEvent(appEvent);
        tagAttendeeRepository.deleteInAttendeeIds(appEvent.id);
        for(TagAttendee tagAttendee : data.tagAttendees){
            tagAttendeeRepository.create(tagAttendee);
        }

        // Only the map's values are stored; the keys are not used here.
        for (java.util.Map.Entry<String, Tag> entry : data.tags.entrySet()) {
            tagRepository.create(entry.getValue());
        }
        tagAttendeeRepository.deleteTagsNotExists();
    }

    /**
     * Sums the sizes of exactly the lists whose install loops call setProgress. Categories,
     * communications, tags, tag links and tag attendees are excluded. If a loop that reports
     * progress is added or removed in installAppEvent, this sum must change with it.
     */
    private int getTotalitemsNb(SyncParser syncParser){
        int totalItems = syncParser.content.data.sections.size() + syncParser.content.data.speakers.size() +
                            syncParser.content.data.agendaItems.size() + syncParser.content.data.sponsors.size() +
                            syncParser.content.data.exhibitors.size() + syncParser.content.data.socialMedias.size() +
                            syncParser.content.data.maps.size() + syncParser.content.data.pages.size() +
                            syncParser.content.data.notifications.size() + syncParser.content.data.documents.size() +
                            syncParser.content.data.videos.size() + syncParser.content.data.attendees.size() +
                            syncParser.content.data.surveys.size() + syncParser.content.data.genericItems.size();
        return totalItems;
    }

    /**
     * Deletes by event for every content kind installAppEvent writes except tags and tag
     * attendees. For attendees it clears the attendee-event repository, not the attendee
     * repository. The event row itself is deleted partway through, and the later Tag2 deletions
     * still use the AppEvent object passed in.
     */
    public void uninstallAppEvent(AppEvent appEvent){
        valrerenContext.getDatabaseManager().getSectionRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getSpeakerRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getAgendaRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getSponsorRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getExhibitorRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getSocialMediaRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getMapRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getPageRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getNotificationRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getDocumentRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getVideoRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getAttendeeEventRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getSurveyRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getGenericItemRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getCategoryRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getCommunicationRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getAppEventRepository().delete(appEvent);
        valrerenContext.getDatabaseManager().getTag2Repository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getTag2SpeakerRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getTag2AgendaItemRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getTag2ExhibitorRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getTag2MapRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getTag2VideoRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getTag2PageRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getTag2DocumentRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getTag2SectionRepository().deleteByAppEvent(appEvent);
        valrerenContext.getDatabaseManager().getTag2GenericItemRepository().deleteByAppEvent(appEvent);
    }

    public ArrayList<AppEvent> getAllEvents(){
        // The cast requires the repository's getAll to return an ArrayList; any other List type
        // throws ClassCastException here.
        return (ArrayList<AppEvent>) valrerenContext.getDatabaseManager().getAppEventRepository().getAll();
    }

    /**
     * Returns a flat list that mixes Header objects and AppEvent objects, each group's header
     * followed by its events. Groups come out in HashMap iteration order, which this method does
     * not control. In-progress and coming events keep their input order; finished events are
     * sorted by dateFrom, newest first.
     */
    public LinkedList<Object> groupEvents(ArrayList<AppEvent> events){
        HashMap<Integer, ArrayList<AppEvent>> groupedEvents = new HashMap<>();
        LinkedList<Object> eventFinal = new LinkedList<>();

        for (AppEvent event : events){
            // Each event is classified against the current time, so the same list can group
            // differently when called later.
            Integer typeGroup = getTypeGroupEvent(event);
            if (!groupedEvents.containsKey(typeGroup))
                groupedEvents.put(typeGroup, new ArrayList<AppEvent>());

            ArrayList<AppEvent> eventTemp = groupedEvents.get(typeGroup);
            eventTemp.add(event);
            groupedEvents.put(typeGroup, eventTemp);
        }

        for (java.util.Map.Entry<Integer, ArrayList<AppEvent>> entry : groupedEvents.entrySet()) {
            Integer typeGroup = entry.getKey();
            ArrayList<AppEvent> eventsTemp = entry.getValue();
            // Only the finished group is reordered; the first two cases deliberately do nothing,
            // and there is no default branch.
            switch (typeGroup){
                case AppEvent.STATUS_IN_PROGRESS:
                    break;
                case AppEvent.STATUS_COMING:
                    break;
                case AppEvent.STATUS_FINISHED:
                    Collections.sort(eventsTemp, new Comparator<AppEvent>() {
                        @Override
                        public int compare(AppEvent appEvent, AppEvent appEvent2) {
                            // Comparing the second argument to the first gives descending order.
                            // For example, finished events starting on the 3rd and the 10th come
                            // out as the 10th, then the 3rd. dateFrom must be non-null on every
                            // finished event.
                            return appEvent2.dateFrom.compareTo(appEvent.dateFrom);
                        }
                    });
            }
            // Each group is preceded by exactly one header carrying its localized title.
            eventFinal.add(new Header(getTypeGroupEventTitle(typeGroup)));
            for (AppEvent event : eventsTemp){
                eventFinal.add(event);
            }
        }

        return eventFinal;
    }

    /**
     * Maps a group status to its localized title; any value other than the three known statuses
     * falls back to the coming title.
     */
    private String getTypeGroupEventTitle(Integer typeGroup){
        switch (typeGroup){
            case AppEvent.STATUS_IN_PROGRESS:
                return context.getString(R.string.in_progress);
            case AppEvent.STATUS_COMING:
                return context.getString(R.string.coming);
            case AppEvent.STATUS_FINISHED:
                return context.getString(R.string.finished);
            default:
                return context.getString(R.string.coming);
        }
    }

    /**
     * An event is coming if dateFrom is strictly after now. Otherwise it is in progress if dateTo
     * is strictly after now, and otherwise it is finished. For an event that ran from yesterday to
     * tomorrow, dateFrom is not after now but dateTo is, so it counts as in progress. An event
     * whose dateTo equals now counts as finished. Both dates must be non-null when dateTo is
     * reached.
     */
    private Integer getTypeGroupEvent(AppEvent event){
        Date now = new Date();
        if (event.dateFrom.compareTo(now)>0){
            return AppEvent.STATUS_COMING;
        } else if (event.dateTo.compareTo(now)>0){
            return AppEvent.STATUS_IN_PROGRESS;
        }

        return AppEvent.STATUS_FINISHED;
    }

    /**
     * Delegates to the repository cached in the constructor.
     */
    public boolean hasEventsDownloaded(){
        return  appEventRepository.hasEventsDownloaded();
    }
}
