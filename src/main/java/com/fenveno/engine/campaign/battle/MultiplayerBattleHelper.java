/*
 * Starts or joins network battles for the campaign engine and hands back the battle engine that
 * the caller then uses. Joining checks the remote server first: a ping, a version match and the
 * team gold limit. It then wraps the client in a ProxyBattleEngine and connects a local player
 * controller whose follow-up work runs in an asynchronous callback. Hosting builds a local
 * BattleEngineImpl and connects one controller per team according to a numeric controller type,
 * registering team handlers for remote teams. A NetworkServer is started only when at least one
 * team is remote. That server is kept in a static reference shared by all calls, so only one
 * hosted server is tracked at a time and it is shut down by the next start or after the battle
 * ends.
 */
package com.fenveno.engine.campaign.battle;

import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.helper.TeamExpert;
import com.fenveno.controller.factory.BattleControllerFactory;
import com.fenveno.credits.CreditsContainer;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.AITeamObject;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.domain.network.ProxyObject;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.BattleEngineImpl;
import com.fenveno.engine.battle.RunnableAfterBattle;
import com.fenveno.engine.battle.helper.SingleBattleHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.event.interaction.ChangeGuiStyleInteractionEvent;
import com.fenveno.exception.CannotBuildAITeamObjectException;
import com.fenveno.exception.CannotLoadTextException;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.EngineException;
import com.fenveno.exception.NetworkClientInitializationException;
import com.fenveno.exception.NetworkServerInitializationException;
import com.fenveno.exception.TeamHandlerInitializationException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.multiplayer.handler.InfoHandler;
import com.fenveno.multiplayer.handler.base.TeamHandler;
import com.fenveno.multiplayer.handler.factory.TeamHandlerFactory;
import com.fenveno.multiplayer.proxy.ProxyBattleEngine;
import com.fenveno.multiplayer.proxy.helper.ErrorReporter;
import com.fenveno.network.NetworkClient;
import com.fenveno.network.NetworkServer;
import com.fenveno.text.factory.GameObjectNameBundleFactory;
import com.fenveno.utils.RunnableAfterResult;
import com.fenveno.utils.StringHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * All members are static, so the server reference below is shared by every host call in the
 * process rather than owned by an instance.
 */
public class MultiplayerBattleHelper {

    private static final Logger logger = LoggerFactory.getLogger(SingleBattleHelper.class.getSimpleName());

    // =========================================================================
    
    private static final AtomicReference<NetworkServer> _networkServerRef = new AtomicReference<NetworkServer>();
    
    // =========================================================================

    public static final BattleEngine joinMultiplayerBattleServer(final CampaignEngine campaignEngine, 
                                                                 final String playerName, 
                                                                 final TeamObject playerTeamObject, 
                                                                 final InetAddress serverInetAddress, 
                                                                 final int serverPort, final int connectionTimeout, 
                                                                 final ProxyObject proxy, final Runnable runAfterBattleStart)
        throws NetworkClientInitializationException, ControllerConnectionException {
        // Returns null, after showing an error through the campaign engine, when the server does
        // not answer the ping, reports a different version while the check is enabled, or allows a
        // smaller team cost than the player's team; in every other path it returns the proxy
        // engine or throws.
        logger.info("Joining multi-player server ["+serverInetAddress.getHostAddress()+":"+serverPort);
        
        // check network connection ----------------------------------------------
        NetworkClient networkClient = null;
        // Any exception in this block, including one from showing an error, is rethrown as
        // NetworkClientInitializationException, so the caller sees one failure type for the
        // connectivity stage.
        try {
            networkClient = new NetworkClient(serverInetAddress, serverPort, connectionTimeout, proxy);
            
            // The ping goes through the same info handler a hosting instance registers, so it
            // tests reachability and handler availability together.
            boolean pingResult = networkClient.testExecuteMethod(InfoHandler.INFO_HANDLER, InfoHandler.METHOD_PING, null);
            logger.info("Server ["+networkClient.getServerURL()+"] ping "+(pingResult ? "OK" : "FAILED"));
            if (pingResult == false) {
                campaignEngine.showError("<html><body>Cannot connect to server<br><b>"+serverInetAddress.getHostAddress()+":"+serverPort+"</b><br>Please make sure the server is online and reachable.</body></html>");
                return null;
            }
            
            String serverVersion = (String)networkClient.executeMethod(InfoHandler.INFO_HANDLER, InfoHandler.METHOD_GETVERSION, null);
            logger.info("Server version ["+serverVersion+"]");
            // The check is an exact string match against the local version, so a null or
            // differently formatted reply also counts as a mismatch; with the feature disabled any
            // reply is accepted.
            if (FeatureManager.MULTIPLAYERCLIENT_VERSIONCHECK_ENABLED.getValue().booleanValue() &&
                !CreditsContainer.VERSION.equals(serverVersion)) {
                campaignEngine.showError(
                    "<html><body>Server has returned different version [<b>"+serverVersion+"</b>] than your version [<b>"+CreditsContainer.VERSION+"</b>]." +
                    "<br>Client will not connect to the server if versions do not match." +
                    "<br><br><i>You can disable version check by adding "+FeatureManager.MULTIPLAYERCLIENT_VERSIONCHECK_ENABLED.getPropertyKey()+"=false" +
                    "<br>in configuration file, however application might become unstable.</i></body></html>");
                return null;                
            }
        } catch (Exception e) {
            throw new NetworkClientInitializationException("Could not start network client",e);
        }
        
        // initialize variables
        BattleController controller = null;
        ProxyBattleEngine proxyBattleEngine = null;
                
        try {
            // create proxy engine
            proxyBattleEngine = new ProxyBattleEngine(networkClient);
            
            // check team limits
            int teamGoldLimit = proxyBattleEngine.getTeamGoldLimit();
            logger.info("Server team gold limit ["+teamGoldLimit+"]");
            // Only a cost strictly above the limit is rejected: with a limit of 1000 gp, a team
            // costing 1000 gp joins and one costing 1200 gp is refused.
            if (playerTeamObject.getTotalCost() > teamGoldLimit) {
                campaignEngine.showError(
                    "<html><body>Your selected team has cost equal to <b>"+playerTeamObject.getTotalCost()+" gp</b>, which is greater than" +
                    "<br>maximum team cost allowed on this server (<b>"+teamGoldLimit+" gp</b>)."+
                    "<br>Please select different team or remove unit from current team."+
                    "<br></body></html>");
                return null;
            }
            
            // create controller for local player
            controller = BattleControllerFactory.createPlayerBattleController();
            
            // The anonymous classes below need effectively final copies, because the originals are
            // also reassigned and read in the catch block for cleanup.
            final ProxyBattleEngine proxyBattleEngineFinal = proxyBattleEngine;
            final BattleController controllerFinal = controller;
            
            // set event reporter to proxy engine
            proxyBattleEngine.setErrorReporter(new ErrorReporter() {
                // Remembers the class of the last error shown, so repeated failures of the same
                // kind, such as a timeout on every poll, reach the player only once until a
                // different exception class appears; e.g. IOException, IOException, then
                // IllegalStateException, then IOException shows three errors.
                private String _lastErrorExceptionClass = null;
                
                @Override
                public void reportError(Exception exception) {
                    String errorExceptionClass = exception.getClass().getName();
                    if (!errorExceptionClass.equals(_lastErrorExceptionClass)) {
                        _lastErrorExceptionClass = errorExceptionClass;
                        controllerFinal.showError(exception); 
                    }
                }
            });
            
            // Set battle end command
            proxyBattleEngine.setRunAfterBattle(new RunnableAfterBattle() {
                @Override
                public void runAfterBattleExit(String message) {
                    // Leaving a joined battle closes the local controller and resets the campaign
                    // engine; a message is shown only when the engine supplies one.
                    controllerFinal.shutdownController("Exit-Battle");
                    campaignEngine.resetCampaignEngine();
                    if (message != null) {
                        campaignEngine.showPlainMessage(message, false);
                    }
                }
                
                @Override
                public void runAfterBattleOver(String winnerTeamId) {
                    // The end of a battle is handled like a plain exit without a message, so the
                    // winner id is not shown here.
                    runAfterBattleExit(null);
                }
            });
            
            // set local player team object
            controller.setInitGameObjects(playerTeamObject.getGameObjects());
            
            // connect player to proxy engine
            controller.connect(playerName, proxyBattleEngine,
                new RunnableAfterResult() {                                
                    @Override
                    public void runResult(boolean result) {
                        // On success the controller starts receiving state: the event feeder
                        // worker pulls events from the server at the configured interval and feeds
                        // them to this controller, and the team's GUI style is applied once
                        // connected.
                        if (result == true) {
                            controllerFinal.showStatusMonitor();
                            proxyBattleEngineFinal.startEventFeederWorker(controllerFinal, 
                                FeatureManager.MULTIPLAYERCLIENT_PULLINTERVAL.getValue().intValue());
                            controllerFinal.processEvent(
                                new ChangeGuiStyleInteractionEvent(controllerFinal.getNextEventId(), 
                                playerTeamObject.getGuiStyle()));
                        } else {
                            // On a refused connection both the controller and the proxy engine are
                            // shut down with their errors ignored, so one failing shutdown cannot
                            // keep the other from running or the campaign engine from resetting.
                            try { controllerFinal.shutdownController("Exit-Battle"); } catch (Exception e2) {}
                            try { proxyBattleEngineFinal.shutdownEngine(); } catch (Exception e2) {}
                            campaignEngine.resetCampaignEngine();
                        }
                    }
                });
            
            // !!! return after successful connection to proxy engine
            // remaining parts of code will be executed via runAfterResult
            
            // run after game start task
            if (runAfterBattleStart != null) {
                // Runs right after connect is issued and before the connection result arrives, so
                // it must not depend on the callback above having run.
                runAfterBattleStart.run();
            }
        } catch (Exception e) {
            // Any failure after the client check tears down partial state and is rethrown with
            // the original cause.
            try { if (controller != null) controller.shutdownController("Exit-Battle"); } catch (Exception e2) {}
            // The null checks matter because the failure can happen before either object is
            // created, for example while reading the gold limit.
            try { if (proxyBattleEngine != null) proxyBattleEngine.shutdownEngine(); } catch (Exception e2) {}
            throw new ControllerConnectionException("Could not join multi-player server", e);
        } 
        
        // The proxy engine is returned even though the connection result may still be pending; a
        // refused connection shuts it down later through the callback.
        return proxyBattleEngine;
    }
    
    // =========================================================================

    public static final BattleEngine startMultiplayerBattleServer(final CampaignEngine campaignEngine,  
                                                                  final String playerName,
                                                                  final TransferableFile battleBoardFile, 
                                                                  final int teamGoldLimit, 
                                                                  final Map<String,Integer> teamIdsControllerTypesMap, 
                                                                  final Map<String,TeamObject> teamIdsTeamObjectsMap, 
                                                                  final InetAddress serverInetAddress, 
                                                                  final int serverPort,
                                                                  final Runnable runAfterBattleStart) 
        throws  EngineException,
                NetworkServerInitializationException, 
                ControllerConnectionException,
                TeamHandlerInitializationException,
                IOException {
        // The controller type map is read as codes: 0 blocked team, 1 local player, 2 remote
        // player, 3 to 5 AI at low, medium or high difficulty, 6 local observer; any other code
        // throws IllegalStateException partway through setup.
        logger.info("Starting multi-player server ["+serverInetAddress.getHostAddress()+":"+serverPort);
        
        // close existing server if required
        NetworkServer oldNetworkServer = _networkServerRef.get();
        if (oldNetworkServer != null) {
            oldNetworkServer.shutdown();
        }
        _networkServerRef.set(null);
        
        // create battle engine
        final BattleEngineImpl battleEngine = new BattleEngineImpl(battleBoardFile, null, false);
        battleEngine.setTeamGoldLimit(teamGoldLimit);
        // Hosted network battles cannot be saved.
        battleEngine.setSaveGameEnabled(false);
        
        // set battle end command
        battleEngine.setRunAfterBattle(new RunnableAfterBattle() {
            @Override
            public void runAfterBattleExit(String message) {
                // The server reference is cleared at once, but the server keeps running for the
                // configured delay on its own thread, which holds the instance taken here, so a
                // new host start cannot shut down this server a second time.
                campaignEngine.resetCampaignEngine();
                NetworkServer currentNetworkServer = _networkServerRef.get();
                if (currentNetworkServer != null) {
                    Thread delayedShutdown = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // An interrupt only shortens the wait; the server is still shut
                                // down.
                                sleep(FeatureManager.MULTIPLAYERSERVER_SHUTDOWNDELAY.getValue().intValue());
                            } catch (InterruptedException e) {}
                            currentNetworkServer.shutdown();
                        }
                    };
                    delayedShutdown.start();
                }
                _networkServerRef.set(null);
            }
            @Override
            public void runAfterBattleOver(String winnerTeamId) {
                runAfterBattleExit(null);
            }
        });
        
        // handlers variables
        Map<String,Object> handlerObjectsMap = new HashMap<String, Object>();        
        boolean useNetworkServer = false;
        int teamHandlerNumber = 0;
        
        // properties for gui control
        int localPlayerNumber = 0;
        Set<BattleController> localPlayerControllersSet = new HashSet<BattleController>();
        Set<String> localPlayerGuiStylesSet = new HashSet<String>();
        
        // neutrals are controlled by smart AI unless configured otherwise
        if (!teamIdsControllerTypesMap.containsKey("Neutrals")) {
            teamIdsControllerTypesMap.put("Neutrals", 5);
        }
        
        // variables to build info handler
        List<String> remoteTeamIdsList = new LinkedList<String>();
 
        // iterate over all team id objects to connect controllers
        for (Map.Entry<String, Integer> entry : teamIdsControllerTypesMap.entrySet()) {
            String teamId = entry.getKey();
            int controllerType = entry.getValue().intValue();
            
            TeamObject teamObject = teamIdsTeamObjectsMap.get(teamId);
            if (teamObject != null) {
                // The battle works on its own copy of each team, so the objects in the caller's
                // map are not handed to the engine.
                teamObject = teamObject.deepClone();
            }
            
            BattleController controller = null;
            
            switch (controllerType) {
                // A blocked team still gets an AI controller so its slot is taken, but with no
                // units; its name falls back to "AI Player" because there is no unit to name it
                // after.
                case 0:
                    // blocked team: AI controller without any units
                    controller = BattleControllerFactory.createAIBattleController();
                    controller.setInitGameObjects(GameObject.GAMEOBJECTS_EMPTYARRAY);
                    break;
                    
                case 1:
                    if (teamObject == null) {
                        throw new ControllerConnectionException("Cannot connect local controller ["+teamId+"]: not team object defined");
                    }                    
                    // create player controller
                    localPlayerNumber++;
                    controller = BattleControllerFactory.createPlayerBattleController();
                    controller.setInitGameObjects(teamObject.getGameObjects());
                    localPlayerControllersSet.add(controller);
                    localPlayerGuiStylesSet.add(teamObject.getGuiStyle()); 
                    break;
                    
                case 2:
                    // remote player: served by a team handler over the network
                    teamHandlerNumber++;
                    TeamHandler teamHandlerObject = TeamHandlerFactory.getTeamHandler(teamHandlerNumber, battleEngine, teamId, _networkServerRef);
                    String teamHandler = TeamHandler.getHandler(teamId);
                    handlerObjectsMap.put(teamHandler, teamHandlerObject);
                    if (logger.isDebugEnabled())
                        logger.debug("Created team handler ["+teamHandler+"]");

                    remoteTeamIdsList.add(teamId);
                    useNetworkServer = true; // set to true to initialize network server
                    break;

                case 3:
                case 4: 
                case 5:
                    // create AI controller
                    controller = BattleControllerFactory.createAIBattleController();
                    
                    // connect controller
                    if (!"Neutrals".equals(teamId)) {
                        if (teamObject == null) {
                            throw new ControllerConnectionException("Cannot connect local controller ["+teamId+"]: not team object defined");
                        }
                        
                        // An AITeamObject is replaced by a team that TeamExpert builds for the
                        // same faction within the server gold limit, rather than using its own
                        // units.
                        if (teamObject instanceof AITeamObject) {
                            try {
                                teamObject = TeamExpert.buildAITeamObject(teamGoldLimit, teamObject.getFactionType());
                            } catch (CannotBuildAITeamObjectException e) {
                                throw new ControllerConnectionException("Cannot build AI team", e);
                            }
                        }
                        
                        controller.setInitGameObjects(teamObject.getGameObjects());
                    } else {
                        // Neutrals get null initial objects, which is also why they are named
                        // directly below instead of through the random name lookup that reads
                        // those objects.
                        controller.setInitGameObjects(null);
                    }    
                    // Codes 3, 4 and 5 map to difficulties -100, 0 and 100.
                    if (controllerType == 3) {
                        controller.setDifficulty(-100L);
                    } else if (controllerType == 4) {
                        controller.setDifficulty(0L);
                    } else if (controllerType == 5) {
                        controller.setDifficulty(100L);
                    } else {
                        controller.setDifficulty(100L);
                    }
                    break;
                    
                case 6:
                    // observer: local gui controller without a team
                    localPlayerNumber++;
                    controller = BattleControllerFactory.createPlayerBattleController();
                    localPlayerControllersSet.add(controller);
                    localPlayerGuiStylesSet.add(SwingGuiStyle.standard.name());
                    // The observer connects under the observer id instead of its map key, and it
                    // adds the standard style to the local style set.
                    teamId = BattleController.CONTROLLER_OBSERVER;
                    break;
                    
                default:
                    throw new IllegalStateException("Unknown controller type ["+controllerType+"]");
            }
            
            // Remote teams leave the controller null, so only local controllers are named,
            // connected and given a status monitor here.
            if (controller != null) {
                String tmpPlayerName;
                if (controller.isGui()) {
                    // With a host name of "Host", a local player reached first is named "Host" and
                    // an observer reached second "Host-2".
                    if (localPlayerNumber == 1) {
                        tmpPlayerName = playerName;
                    } else {
                        tmpPlayerName = playerName + "-" + localPlayerNumber;
                    }
                } else { 
                    if ("Neutrals".equals(teamId)) {
                        tmpPlayerName = "Neutrals";
                    } else {
                        tmpPlayerName = generateRandomAIPlayerName(controller);
                    }
                }
                // This connect is direct, with no result callback, because the engine is local.
                controller.connect(tmpPlayerName, battleEngine, teamId);
                controller.showStatusMonitor();
            }
            
        }

        // A shared GUI style is applied only when all local controllers use the same style.
        if (localPlayerGuiStylesSet.size() == 1) {
            // Example: a local player plus an observer with a different style yields two entries,
            // so no style is forced; with no local controllers the set is empty and this is
            // skipped too.
            String guiStyle = localPlayerGuiStylesSet.toArray(StringHelper.STRINGS_EMPTYARRAY)[0];
            logger.debug("Same gui style ["+guiStyle+"] found on all local controllers. Applying gui style...");
            for (BattleController tmpController : localPlayerControllersSet) {
                tmpController.processEvent(
                    new ChangeGuiStyleInteractionEvent(tmpController.getNextEventId(),
                    guiStyle));
            }
        }
        
        // The server starts only when some team is remote, so a battle with only local and AI
        // teams opens no port.
        if (useNetworkServer) {
            // add info handler
            handlerObjectsMap.put(InfoHandler.INFO_HANDLER, new InfoHandler(battleEngine, teamGoldLimit, 
                remoteTeamIdsList.toArray(StringHelper.STRINGS_EMPTYARRAY)));
            
            // create network server
            NetworkServer networkServer = new NetworkServer(serverInetAddress, serverPort, handlerObjectsMap);
            // The reference is stored before start so the battle-exit callback and the next host
            // call can find the server.
            _networkServerRef.set(networkServer);
            networkServer.start();
        }
        
        // run after game start task
        if (runAfterBattleStart != null) {
            // Runs after all controllers are connected and any server is started.
            runAfterBattleStart.run();
        }
        
        return battleEngine;
    }
    
    // =========================================================================

    private static final String generateRandomAIPlayerName(BattleController controller) {
        // Sorting is done on a copy, so the array returned by the controller keeps its order; an
        // empty array skips the loop.
        GameObject[] initGameObjects = controller.getInitGameObjects();
        GameObject[] initGameObjectCopy = Arrays.copyOfRange(initGameObjects, 0, initGameObjects.length);
        // Units are tried in default price order, so the name comes from the first unit in that
        // order that has one.
        GameObjectHelper.sortByDefaultPrice(initGameObjectCopy);
        
        String name;
        for (GameObject gameObject : initGameObjectCopy) {
            try {
                name = GameObjectNameBundleFactory.getRandomName(gameObject);
                // A null name or a CannotLoadTextException moves on to the next unit instead of
                // failing the connection.
                if (name != null) {
                    return name;
                }
            } catch (CannotLoadTextException e) {
                // try next game object
                continue;
            }
        }
        
        // Used when no unit yields a name, including for teams with no units.
        return "AI Player";
    }
    
}
