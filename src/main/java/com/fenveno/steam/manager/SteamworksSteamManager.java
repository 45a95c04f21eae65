/*
 * Connects the application to the Steam client through the steamworks4j bindings for achievements,
 * user and app ids, the overlay browser and Workshop items. Call initialize first. It starts the
 * API, builds one wrapper per Steam interface in static fields, and sets the volatile _initialized
 * flag. It then logs debug info, starts a daemon thread that pumps Steam callbacks, and scans
 * subscribed Workshop items into static arrays that the getters return. Steam creates and updates
 * Workshop items asynchronously, so the UGC callback stores its outcome in an AtomicReference that
 * the synchronized create and update methods poll until it is set. shutdown clears the flag, which
 * ends the callback loop, and disposes every wrapper.
 */
package com.fenveno.steam.manager;

import com.fenveno.domain.WorkshopItem;
import com.fenveno.domain.achievement.base.Achievement;
import com.fenveno.domain.helper.WorkshopItemProcessor;
import com.fenveno.exception.CannotCreateWorkshopItemException;
import com.fenveno.exception.CannotLoadWorkshopItemException;
import com.fenveno.exception.CannotUpdateWorkshopItemException;
import com.fenveno.exception.SteamManagerException;
import com.fenveno.exception.SteamManagerNotInitializedException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.steam.manager.base.SteamManager;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.StringHelper;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamAPICall;
import com.codedisaster.steamworks.SteamApps;
import com.codedisaster.steamworks.SteamAuth;
import com.codedisaster.steamworks.SteamException;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamFriendsCallback;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamLeaderboardEntriesHandle;
import com.codedisaster.steamworks.SteamLeaderboardHandle;
import com.codedisaster.steamworks.SteamPublishedFileID;
import com.codedisaster.steamworks.SteamRemoteStorage;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUGC;
import com.codedisaster.steamworks.SteamUGCCallback;
import com.codedisaster.steamworks.SteamUGCDetails;
import com.codedisaster.steamworks.SteamUGCQuery;
import com.codedisaster.steamworks.SteamUGCUpdateHandle;
import com.codedisaster.steamworks.SteamUser;
import com.codedisaster.steamworks.SteamUserCallback;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUserStatsCallback;
import com.codedisaster.steamworks.SteamUtils;
import com.codedisaster.steamworks.SteamUtilsCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class SteamworksSteamManager extends SteamManager {
    private static final Logger logger = LoggerFactory.getLogger(SteamworksSteamManager.class.getSimpleName());

    private static final String WORKSHOPLEGALAGREEMENT_URL = "http://steamcommunity.com/sharedfiles/workshoplegalagreement";

    /**
     * One shared zero-length array serves as the default for the installed-items field, as the
     * value used when Workshop support is off, and as the type argument for Set.toArray.
     */
    private static final WorkshopItem[] WORKSHOPITEM_EMPTYARRAY = new WorkshopItem[0];

    /**
     * Volatile because the callback thread and the polling loops in create and update read it
     * while initialize and shutdown write it. It becomes true only after all six wrappers exist.
     */
    private static volatile boolean _initialized = false;
    /**
     * The wrappers are static, so every instance of this class shares one Steam session. They stay
     * null until initialize succeeds, and shutdown does not reset them to null.
     */
    private static SteamApps _steamApps = null;
    private static SteamUser _steamUser = null;
    private static SteamUtils _steamUtils = null;
    private static SteamUserStats _steamUserStats = null;
    private static SteamUGC _steamUGC = null;
    private static SteamFriends _steamFriends = null;

    /**
     * The scan replaces these arrays whole rather than changing them in place, and the getters
     * hand out these same array references.
     */
    private static WorkshopItem[] _installedWorkshopItems = WORKSHOPITEM_EMPTYARRAY;
    private static String[] _errorWorkshopItems = StringHelper.STRINGS_EMPTYARRAY;

    /**
     * Filled in by onCreateItem on the callback thread. The handler is kept even when creation
     * fails, so the error log can still show the id Steam returned.
     */
    private static class CreateItemResult {
        SteamPublishedFileID handler;
        String message;
        boolean success;
    }
    /**
     * A null value means no creation result has arrived yet. createWorkshopItem clears it before
     * each dispatch and polls until the UGC callback sets it.
     */
    private AtomicReference<CreateItemResult> _createItemResultRef = new AtomicReference<>();

    private static class SubmitItemUpdateResult {
        String message;
        boolean success;
    }
    /**
     * Works the same way as the creation result, but for item update submissions.
     * updateWorkshopItem clears it right before submitting and polls it afterwards.
     */
    private AtomicReference<SubmitItemUpdateResult> _submitItemUpdateResultRef = new AtomicReference<>();

    /**
     * Returns silently when the feature flag is off or initialize has not set the flag. The loop
     * checks _initialized on every pass, so after shutdown the thread ends within one sleep
     * period.
     */
    private synchronized void startCallbacksThread() {
        if (!FeatureManager.STEAM_ENABLED.getValue()) return;
        if (!_initialized) return;

        logger.debug("Starting Steam callbacks thread...");
        Thread callbacksThread = new Thread() {
            @Override
            public void run() {
                while (_initialized) {
                    // Callbacks are pumped only while the client is reachable. Otherwise the loop
                    // just sleeps and checks again, so queued results wait until Steam comes back.
                    if (SteamAPI.isSteamRunning()) {
                        SteamAPI.runCallbacks();
                    }
                    try {
                        // This 5000 ms interval sets how long Workshop results can take to reach
                        // the references that createWorkshopItem and updateWorkshopItem poll.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread at once, even while _initialized is still
                        // true. No later callbacks run until a new thread is started.
                        return;
                    }
                }
            }
        };

        // start thread as daemon
        callbacksThread.setDaemon(true);
        // Daemon status means this loop never keeps the JVM alive on exit. Minimum priority keeps
        // the five-second polling behind the application's own threads.
        callbacksThread.setPriority(Thread.MIN_PRIORITY);
        callbacksThread.start();
    }

    /**
     * Reads the current state first, so a request that matches the existing state only logs a
     * message. In that case it makes no Steam write and no storeStats call. For example,
     * unlocked=true on an already achieved entry returns early. Otherwise storeStats uploads the
     * set or clear that was made in memory.
     */
    @Override
    public void setAchievement(Achievement achievement, boolean unlocked) throws SteamManagerException {
        if (!FeatureManager.STEAM_ENABLED.getValue()) return;
        if (!_initialized) throw new SteamManagerNotInitializedException("Steam client is not running");

        // existing state
        if (unlocked == isAchievementUnlocked(achievement)) {
            logger.debug("Achievement [" + achievement.getName() + "] already " + (unlocked ? "unlocked" : "locked"));
            return;
        }

        if (unlocked) {
            logger.info("Unlocking Steam achievement " + achievement.getName() + " [" + achievement.getSteamId() + "]");
            _steamUserStats.setAchievement(achievement.getSteamId());
        } else {
            logger.info("Locking Steam achievement " + achievement.getName() + " [" + achievement.getSteamId() + "]");
            _steamUserStats.clearAchievement(achievement.getSteamId());
        }
        // Without storeStats the change stays only in the local Steam stats cache.
        _steamUserStats.storeStats();
    }

    /**
     * Returns false without contacting Steam when the feature is off. The false passed to
     * isAchieved is the value the binding returns when Steam cannot report the achievement.
     */
    @Override
    public boolean isAchievementUnlocked(Achievement achievement) throws SteamManagerException {
        if (!FeatureManager.STEAM_ENABLED.getValue()) return false;
        if (!_initialized) throw new SteamManagerNotInitializedException("Steam client is not running");

        return _steamUserStats.isAchieved(achievement.getSteamId(), false);
    }

    /**
     * Repeated calls return early once the flag is set, but the method itself is not synchronized.
     * The SteamException catch only handles failures while starting the API and the bindings. A
     * SteamManagerException thrown by the Workshop scan at the end propagates with _initialized
     * already true.
     */
    @Override
    public void initialize() throws SteamManagerException {
        if (_initialized) {
            // already initialized
            return;
        }

        try {
            // A false return means the client could not be reached. The exception leaves
            // _initialized false and no wrappers built, so a later call can try again.
            if (!SteamAPI.init()) {
                throw new SteamManagerException("Steam client is not running");
            }

            // create methods objects
            _steamApps = new SteamApps();
            // The bindings require a callback object for each interface even when the program
            // handles none of its events. The user, utils, stats and friends listeners are all
            // no-ops.
            _steamUser = new SteamUser(new SteamUserCallback() {
                @Override
                public void onMicroTxnAuthorization(int appId, long orderId, boolean authorized) {
                    // ignore
                }

                @Override
                public void onValidateAuthTicket(SteamID steamId, SteamAuth.AuthSessionResponse authSessionResponse, SteamID ownerSteamId) {
                    // ignore
                }
            });

            _steamUtils = new SteamUtils(new SteamUtilsCallback() {
                @Override
                public void onSteamShutdown() {
                    // ignore
                }
            });

            _steamUserStats = new SteamUserStats(new SteamUserStatsCallback() {
                @Override
                public void onGlobalStatsReceived(long gameId, SteamResult result) {
                    // ignore
                }

                @Override
                public void onLeaderboardFindResult(SteamLeaderboardHandle leaderboard, boolean found) {
                    // ignore
                }
                @Override
                public void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle leaderboard, int score, boolean scoreChanged, int globalRankNew, int globalRankPrevious) {
                    // ignore
                }
                @Override
                public void onLeaderboardScoresDownloaded(SteamLeaderboardHandle leaderboard, SteamLeaderboardEntriesHandle entries, int numEntries) {
                    // ignore
                }

                @Override
                public void onUserAchievementStored(long gameId, boolean isGroupAchievement, String achievementName, int currentProgress, int maxProgress) {
                    // ignore
                }

                @Override
                public void onUserStatsReceived(long gameId, SteamID steamId, SteamResult result) {
                    // ignore
                }

                @Override
                public void onUserStatsStored(long gameId, SteamResult result) {
                    // ignore
                }

                @Override
                public void onUserStatsUnloaded(SteamID steamId) {
                    // ignore
                }
            });

            // Only onCreateItem and onSubmitItemUpdate act. Both run on the callback thread and
            // hand their outcome to the waiting method through the atomic references.
            final SteamUGCCallback steamUGCCallback = new SteamUGCCallback() {
                @Override
                public void onCreateItem(SteamPublishedFileID publishedFileID, boolean needsToAcceptWLA, SteamResult steamResult) {
                    // The legal-agreement flag is checked before the result code. An item that
                    // needs the agreement is therefore reported as a failure even when steamResult
                    // is OK, and the agreement page opens in the user's browser.
                    if (needsToAcceptWLA) {
                        CreateItemResult createItemResult = new CreateItemResult();
                        createItemResult.handler = publishedFileID;
                        createItemResult.message = "Workshop Legal Agreement not accepted (please visit " + WORKSHOPLEGALAGREEMENT_URL + ")";
                        createItemResult.success = false;
                        _createItemResultRef.set(createItemResult);

                        // open browser
                        OperatingSystemHelper.openBrowser(WORKSHOPLEGALAGREEMENT_URL);

                    } else if (!SteamResult.OK.equals(steamResult)) {
                        CreateItemResult createItemResult = new CreateItemResult();
                        createItemResult.handler = publishedFileID;
                        createItemResult.message = "Workshop Item not created. Error: " + steamResult.toString();
                        createItemResult.success = false;
                        _createItemResultRef.set(createItemResult);

                    } else {
                        // Success needs both conditions: no agreement is pending and the result is
                        // SteamResult.OK.
                        CreateItemResult createItemResult = new CreateItemResult();
                        createItemResult.handler = publishedFileID;
                        createItemResult.message = "Workshop Item created successfully";
                        createItemResult.success = true;
                        _createItemResultRef.set(createItemResult);
                    }

                }

                @Override
                public void onSubmitItemUpdate(boolean needsToAcceptWLA, SteamResult steamResult) {
                    // Uses the same three-way order as onCreateItem: agreement pending, then a
                    // non-OK result, then success.
                    if (needsToAcceptWLA) {
                        SubmitItemUpdateResult submitItemUpdateResult = new SubmitItemUpdateResult();
                        submitItemUpdateResult.message = "Workshop Legal Agreement not accepted (please visit " + WORKSHOPLEGALAGREEMENT_URL + ")";
                        submitItemUpdateResult.success = false;
                        _submitItemUpdateResultRef.set(submitItemUpdateResult);

                        // open browser
                        OperatingSystemHelper.openBrowser(WORKSHOPLEGALAGREEMENT_URL);

                    } else if (!SteamResult.OK.equals(steamResult)) {
                        SubmitItemUpdateResult submitItemUpdateResult = new SubmitItemUpdateResult();
                        submitItemUpdateResult.message = "Workshop Item not updated. Error: " + steamResult.toString();
                        submitItemUpdateResult.success = false;
                        _submitItemUpdateResultRef.set(submitItemUpdateResult);

                    } else {
                        SubmitItemUpdateResult submitItemUpdateResult = new SubmitItemUpdateResult();
                        submitItemUpdateResult.message = "Workshop Item created successfully";
                        submitItemUpdateResult.success = true;
                        _submitItemUpdateResultRef.set(submitItemUpdateResult);
                    }
                }

                @Override
                public void onDownloadItemResult(int appID, SteamPublishedFileID publishedFileID, SteamResult steamResult) {

                }

                @Override
                public void onGetUserItemVote(SteamPublishedFileID publishedFileID, boolean wasVotedUp,
                                              boolean wasVotedDown, boolean wasVoteSkipped, SteamResult steamResult) {
                }

                @Override
                public void onRequestUGCDetails(SteamUGCDetails details, SteamResult steamResult) {
                }

                @Override
                public void onSetUserItemVote(SteamPublishedFileID publishedFileID, boolean voteUp, SteamResult steamResult) {
                }

                @Override
                public void onStartPlaytimeTracking(SteamResult steamResult) {
                }

                @Override
                public void onStopPlaytimeTracking(SteamResult steamResult)
                {
                }

                @Override
                public void onStopPlaytimeTrackingForAllItems(SteamResult steamResult)
                {
                }

                @Override
                public void onSubscribeItem(SteamPublishedFileID publishedFileID, SteamResult steamResult)
                {
                }

                @Override
                public void onUGCQueryCompleted(SteamUGCQuery query, int numResultsReturned, int totalMatchingResults, boolean isCachedData, SteamResult steamResult) {
                }

                @Override
                public void onUnsubscribeItem(SteamPublishedFileID publishedFileID, SteamResult steamResult) {
                }

                @Override
                public void onUserFavoriteItemsListChanged(SteamPublishedFileID publishedFileID, boolean wasAddRequest, SteamResult result) {
                }

            };
            // The UGC callback must be passed at construction, so the Workshop result handlers are
            // ready before any item is created.
            _steamUGC = new SteamUGC(steamUGCCallback);

            _steamFriends = new SteamFriends(new SteamFriendsCallback() {
                @Override
                public void onAvatarImageLoaded(SteamID steamID, int image, int width, int height) {
                    // ignore
                }

                @Override
                public void onFriendRichPresenceUpdate(SteamID steamID, int appID) {
                    // ignore
                }

                @Override
                public void onGameLobbyJoinRequested(SteamID steamIDLobby, SteamID steamIDFriend) {
                    // ignore
                }

                @Override
                public void onGameOverlayActivated(boolean active) {
                    // ignore
                }

                @Override
                public void onGameRichPresenceJoinRequested(SteamID steamIDFriend, String connect) {
                    // ignore
                }

                @Override
                public void onPersonaStateChange(SteamID steamID, SteamFriends.PersonaChange personaChange) {
                    // ignore
                }

                @Override
                public void onSetPersonaNameResponse(boolean success, boolean localSuccess, SteamResult steamResult) {
                    // ignore
                }
            });

            // The flag is set only here, after every wrapper exists. logDebug,
            // startCallbacksThread and the Workshop scan each need it set, so this line must come
            // before them.
            _initialized = true;

            logDebug();

            startCallbacksThread();

            // The Workshop scan runs last. If it throws, the flag and the wrappers stay in place.
            initialiseDownloadedWorkshopItemFolders();

        } catch (SteamException e) {
            // The SteamException is turned into a SteamManagerException for callers, and only its
            // message is kept in the new exception.
            String errorMessage = "Steam link library not loaded. Error: " + e.getMessage();
            logger.error(errorMessage, e);
            throw new SteamManagerException(errorMessage);
        }
    }

    /**
     * Logs the ids through the public getters. These need the flag set and the wrappers built, so
     * this runs only after initialize has finished both.
     */
    private void logDebug() throws SteamManagerException {
        logger.info("Steam library version = [" + getLibraryVersion() + "]");
        logger.info("Steam user id = [" + getSteamUserId() + "]");
        logger.info("Steam app id = [" + getSteamAppId() + "]");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(baos);
        // printDebugInfo writes to a stream, so the output is captured in memory and then turned
        // into one log entry.
        SteamAPI.printDebugInfo(printStream);
        String message = new String(baos.toByteArray(), StandardCharsets.UTF_8);
        logger.info("Steamworks4j:\n" + message);

    }

    // returns the workshop items that have successfully been loaded
    @Override
    public WorkshopItem[] getInstalledWorkshopItems() {
        return _installedWorkshopItems;
    }

    // returns the ids of workshop items that failed to load
    @Override
    public String[] getErrorWorkshopItems() {
        return _errorWorkshopItems;
    }

    /**
     * Both the Steam and the Workshop feature flags must be on. If either is off, both arrays are
     * reset to empty before the initialization check, so no exception is thrown in that case.
     */
    private synchronized void initialiseDownloadedWorkshopItemFolders() throws SteamManagerException {
        if (!FeatureManager.STEAM_ENABLED.getValue()) {
            _installedWorkshopItems = WORKSHOPITEM_EMPTYARRAY;
            _errorWorkshopItems = StringHelper.STRINGS_EMPTYARRAY;
            return;
        }
        if (!FeatureManager.STEAM_UGC_ENABLED.getValue()) {
            _installedWorkshopItems = WORKSHOPITEM_EMPTYARRAY;
            _errorWorkshopItems = StringHelper.STRINGS_EMPTYARRAY;
            return;
        }

        if (!_initialized) throw new SteamManagerNotInitializedException("Steam client is not running");

        // get subscribed item ids
        int subscribedItemsNum = _steamUGC.getNumSubscribedItems();
        SteamPublishedFileID[] publishedFileIds = new SteamPublishedFileID[subscribedItemsNum];
        int returnedItemsNum = _steamUGC.getSubscribedItems(publishedFileIds);
        publishedFileIds = Arrays.copyOf(publishedFileIds, returnedItemsNum);
        // sort items
        Arrays.sort(publishedFileIds, new Comparator<SteamPublishedFileID>() {
            @Override
            public int compare(SteamPublishedFileID o1, SteamPublishedFileID o2) {
                // ascending
                return WorkshopItemProcessor.toSteamFileId(o1).compareTo(WorkshopItemProcessor.toSteamFileId(o2));
            }
        });

        // A count mismatch is only logged; processing goes on with the returned items.
        if (subscribedItemsNum != returnedItemsNum) {
            logger.warn("Subscribed items number [" + subscribedItemsNum + "] is not same as returned items number [" + returnedItemsNum + "]");
        }

        // Results are collected in hash sets, so the final arrays follow set iteration order
        // rather than the sorted id order.
        Set<WorkshopItem> downloadedItemsSet = new HashSet<>();
        Set<String> errorItemsSet = new HashSet<>();

        // check if installed and load the content of each item
        SteamUGC.ItemInstallInfo installInfo = new SteamUGC.ItemInstallInfo();
        for (SteamPublishedFileID publishedFileID : publishedFileIds) {
            Collection<SteamUGC.ItemState> itemStates = _steamUGC.getItemState(publishedFileID);
            // get info on subscribed installed items
            if (itemStates.contains(SteamUGC.ItemState.Installed)) {
                boolean result = _steamUGC.getItemInstallInfo(publishedFileID, installInfo);
                if (result) {
                    // populate content details
                    WorkshopItem workshopItem = new WorkshopItem();
                    workshopItem.setContentFolder(installInfo.getFolder());
                    workshopItem.setHandler(publishedFileID);
                    try {
                        // Content is loaded without validation. A CannotLoadWorkshopItemException
                        // keeps the item out of the installed set, adds its id as a string to the
                        // error set and logs the cause.
                        WorkshopItemProcessor.loadWorkshopItem(workshopItem,false);
                        downloadedItemsSet.add(workshopItem);
                    } catch (CannotLoadWorkshopItemException e) {
                        errorItemsSet.add(""+WorkshopItemProcessor.toSteamFileId(workshopItem.getHandler()));
                        logger.error("Cannot load content of workshop item id [" + WorkshopItemProcessor.toSteamFileId(workshopItem.getHandler()) + "]",e);
                    }
                }

            }
        }

        // convert sets to arrays
        WorkshopItem[] installedItems = downloadedItemsSet.toArray(WORKSHOPITEM_EMPTYARRAY);
        String[] errorItems = errorItemsSet.toArray(StringHelper.STRINGS_EMPTYARRAY);

        StringBuilder message = new StringBuilder();
        message.append("Found installed Workshop Items:");
        // With no items the log reads "Found installed Workshop Items: No items". Otherwise it
        // adds one indented line per item with its id and content folder.
        if (installedItems.length == 0) {
            message.append(" No items");
        }
        for (WorkshopItem installedItem : installedItems) {
            message.append("\n  " + WorkshopItemProcessor.toSteamFileId(installedItem.getHandler()) + ": in [" + installedItem.getContentFolder() + "]");
        }
        logger.info(message.toString());

        if (errorItems.length > 0) {
            logger.error("Found error Workshop Items: " + Arrays.toString(errorItems));
        }

        // Both fields are assigned only at the end, so a scan that throws leaves the previous
        // arrays in place.
        _errorWorkshopItems = errorItems;
        _installedWorkshopItems = installedItems;
    }

    /**
     * Synchronized so that concurrent create and update calls on this instance cannot overwrite
     * each other's shared result reference. The reference is cleared before dispatch so an earlier
     * result is not read as this one. The item is requested as a Community file under the current
     * app id.
     */
    @Override
    public synchronized WorkshopItem createWorkshopItem(boolean autoSubscribe) throws SteamManagerException {
        logger.info("Creating workshop item.");
        _createItemResultRef.set(null);
        SteamAPICall createItemCall = _steamUGC.createItem(_steamUtils.getAppID(), SteamRemoteStorage.WorkshopFileType.Community);
        // An invalid call handle means Steam never queued the request, so no callback will come
        // and waiting would never end.
        if (!createItemCall.isValid()) {
            throw new CannotCreateWorkshopItemException("Workshop Item not created. Error: call could not be dispatched");
        }
        // Busy-wait until the UGC callback publishes a result, or fail if the client stops or
        // Steam is shut down. The callback only runs when the
        // callbacks thread calls SteamAPI.runCallbacks(), which happens every 5000 ms, so this
        // wait can last up to about five seconds. There is no timeout.
        while (_createItemResultRef.get() == null) {
            if (!_initialized || !SteamAPI.isSteamRunning()) {
                throw new CannotCreateWorkshopItemException("Steam client is not running");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new CannotCreateWorkshopItemException("Interrupted while waiting for workshop item creation");
            }
        }
        CreateItemResult createItemResult = _createItemResultRef.get();
        // On failure the handler from the callback is still logged, even though the item was not
        // set up.
        if (!createItemResult.success) {
            logger.error("Cannot create workshop item id [" + WorkshopItemProcessor.toSteamFileId(createItemResult.handler) + "]. Error: " + createItemResult.message);
            throw new CannotCreateWorkshopItemException(createItemResult.message);
        }

        // new workshop item
        WorkshopItem workshopItem = new WorkshopItem();

        // create content folder
        try {
            // A new temporary folder becomes the content folder. createNewWorkshopItemFiles writes
            // the starting files there and is passed the current Steam user id.
            String contentFolder = FileProcessor.createTempFolder().getAbsolutePath();
            workshopItem.setContentFolder(contentFolder);
            workshopItem.setHandler(createItemResult.handler);

            // generate the initial workshop item files
            WorkshopItemProcessor.createNewWorkshopItemFiles(workshopItem, getSteamUserId());

        } catch (IOException e) {
            // The IOException is wrapped as a CannotCreateWorkshopItemException.
            throw new CannotCreateWorkshopItemException("Cannot create content folder",e);
        }

        // The first upload runs without validation and forces Private visibility. Calling this
        // synchronized method from a synchronized method re-enters the same monitor, and it waits
        // on the separate submit reference.
        updateWorkshopItem(workshopItem, false, true,"CREATE WORKSHOP ITEM");

        logger.info("Created workshop item id [" + WorkshopItemProcessor.toSteamFileId(createItemResult.handler) + "]");

        // The subscribe request is only dispatched; its callback is ignored, so the log line below
        // is written without waiting for any result.
        if (autoSubscribe) {
            // subscribe item
            _steamUGC.subscribeItem((SteamPublishedFileID) workshopItem.getHandler());
            logger.info("Subscribed to workshop item id [" + WorkshopItemProcessor.toSteamFileId(createItemResult.handler) + "]");
        }

        return workshopItem;
    }

    /**
     * The item is reloaded from its folder first, with optional validation. Its owner id must
     * equal getSteamUserId before Steam is contacted; on a mismatch nothing is uploaded.
     * Visibility is changed only when setPrivate is true; otherwise the update leaves it
     * unchanged.
     */
    @Override
    public synchronized void updateWorkshopItem(WorkshopItem workshopItem, boolean validate, boolean setPrivate, String changeNote) throws SteamManagerException {
        logger.info("Updating workshop item id [" + WorkshopItemProcessor.toSteamFileId(workshopItem.getHandler()) + "]...");
        // load workshop item data
        WorkshopItemProcessor.loadWorkshopItem(workshopItem, validate);

        // check if actually ours
        if (!getSteamUserId().equals(workshopItem.getOwnerUserId())) {
            final String message = "Cannot update workshop item id [" + WorkshopItemProcessor.toSteamFileId(workshopItem.getHandler()) + "]. Error: Owner user id does not match steam user id.";
            logger.error(message);
            throw new CannotUpdateWorkshopItemException(message);
        }

        // start update
        SteamUGCUpdateHandle steamUGCUpdateHandle = _steamUGC.startItemUpdate(_steamUtils.getAppID(), (SteamPublishedFileID) workshopItem.getHandler());

        _steamUGC.setItemTitle(steamUGCUpdateHandle, workshopItem.getTitle());
        _steamUGC.setItemDescription(steamUGCUpdateHandle, workshopItem.getDescription());
        // Steam takes the tags as a String array, so the tag collection is converted here.
        _steamUGC.setItemTags(steamUGCUpdateHandle, workshopItem.getTags().toArray(StringHelper.STRINGS_EMPTYARRAY));
        _steamUGC.setItemPreview(steamUGCUpdateHandle, workshopItem.getPreviewImagePath());
        // Steam uploads the content folder's files as the item's content when the update is
        // submitted.
        _steamUGC.setItemContent(steamUGCUpdateHandle, workshopItem.getContentFolder());
        if (setPrivate) {
            _steamUGC.setItemVisibility(steamUGCUpdateHandle, SteamRemoteStorage.PublishedFileVisibility.Private);
        }

        // submit
        _submitItemUpdateResultRef.set(null);
        // The reference was cleared just before this submit, so the loop below waits only for this
        // submission's callback.
        _steamUGC.submitItemUpdate(steamUGCUpdateHandle, changeNote);
        // Uses the same polling as createWorkshopItem: it ends when a result arrives, when the
        // client stops or the manager shuts down, or when the waiting thread is interrupted.
        while (_submitItemUpdateResultRef.get() == null) {
            if (!_initialized || !SteamAPI.isSteamRunning()) {
                throw new CannotUpdateWorkshopItemException("Steam client is not running");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new CannotUpdateWorkshopItemException("Interrupted while waiting for workshop item update");
            }
        }
        SubmitItemUpdateResult submitItemUpdateResult = _submitItemUpdateResultRef.get();
        if (!submitItemUpdateResult.success) {
            logger.error("Cannot update workshop item id [" + WorkshopItemProcessor.toSteamFileId(workshopItem.getHandler()) + "]. Error: " + submitItemUpdateResult.message);
            throw new CannotUpdateWorkshopItemException(submitItemUpdateResult.message);
        }
        logger.info("Updated workshop item id [" + WorkshopItemProcessor.toSteamFileId(workshopItem.getHandler()) + "]");
    }

    /**
     * The flag is cleared first so the callback loop and any polling loop stop. Then each wrapper
     * is disposed before the native API shuts down. Because the flag is false afterwards,
     * initialize can start a new session with new wrappers.
     */
    @Override
    public synchronized void shutdown() {
        if (!_initialized) {
            return;
        }
        _initialized = false;

        _steamApps.dispose();
        _steamUser.dispose();
        _steamUtils.dispose();
        _steamUserStats.dispose();
        _steamUGC.dispose();
        _steamFriends.dispose();

        SteamAPI.shutdown();
    }

    /**
     * Does nothing when the feature is off. Otherwise the page opens in the Steam overlay.
     */
    @Override
    public void openClientBrowser(String url) throws SteamManagerException {
        if (!FeatureManager.STEAM_ENABLED.getValue()) return;
        if (!_initialized) throw new SteamManagerNotInitializedException("Steam client is not running");


        _steamFriends.activateGameOverlayToWebPage(url);
    }

    /**
     * Returns the account-id part of the user's SteamID as a decimal string, or "NONE" when the
     * feature is off. updateWorkshopItem compares this string with an item's owner id.
     */
    @Override
    public String getSteamUserId() throws SteamManagerException {
        if (!FeatureManager.STEAM_ENABLED.getValue()) return "NONE";
        if (!_initialized) throw new SteamManagerNotInitializedException("Steam client is not running");

        return ""+_steamUser.getSteamID().getAccountID();
    }

    /**
     * Returns the running app id as a decimal string, or "NONE" when the feature is off. The same
     * id is used for Workshop create and update calls.
     */
    @Override
    public String getSteamAppId() throws SteamManagerException {
        if (!FeatureManager.STEAM_ENABLED.getValue()) return "NONE";
        if (!_initialized) throw new SteamManagerNotInitializedException("Steam client is not running");

        return ""+_steamUtils.getAppID();
    }

    /**
     * Returns a constant string with no flag or initialization check, so it works before
     * initialize and is used by logDebug.
     */
    @Override
    public String getLibraryVersion() throws SteamManagerException {
        return "1.6.2";
    }

    /**
     * Returns false when the feature is off and throws if it is on but not initialized. Otherwise
     * it reports whether the client is currently reachable.
     */
    @Override
    public boolean isSteamRunning() throws SteamManagerException {
        if (!FeatureManager.STEAM_ENABLED.getValue()) return false;
        if (!_initialized) throw new SteamManagerNotInitializedException("Steam client is not running or is disabled.");

        return SteamAPI.isSteamRunning();
    }
}
