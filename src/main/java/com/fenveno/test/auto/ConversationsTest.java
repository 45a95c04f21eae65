/*
 * Runs a parallel, parameterized validation over every conversation file the factory lists plus a
 * few extra names, checking each entry by its kind. data() builds the deduplicated, sorted name
 * list. As a side effect, it fills the shared static map of mainstream campaigns, keyed by the
 * lowercased first letter of each campaign name. Each test then picks its campaign by the first
 * letter of its conversation name. Speech, event and selection entries get separate checks, all
 * reported through the ErrorCollector so one run lists every problem. Speech text is also laid out
 * in a shared Swing frame to see whether it fits the dialog label.
 */
package com.fenveno.test.auto;

import com.fenveno.component.swing.dialog.SwingConversationDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.TriggerObject;
import com.fenveno.domain.campaign.TriggerRefObject;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.domain.campaign.factory.ConversationsObjectFactory;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.exception.CannotLoadCampaignLevelException;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingConversationEventFactory;
import com.fenveno.graphic.factory.SwingConversationPortraitFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.StringHelper;
import com.googlecode.junittoolbox.ParallelParameterized;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Validation of ConversationObjects
 *
 */
@RunWith(ParallelParameterized.class)
public class ConversationsTest
{
  private static final Logger logger = LoggerFactory.getLogger(ConversationsTest.class.getSimpleName());

  /**
   * Collects failures instead of stopping at the first one, so a single conversation reports all
   * of its invalid entries.
   */
  @Rule
  public ErrorCollector errorCollector = new ErrorCollector();

  /**
   * The parameter supplied by data(); its first character also selects the campaign from the
   * shared map.
   */
  private final String _conversationsName;

  /**
   * Filled only in data(), which JUnit calls before it constructs any test instance, then read by
   * every test. Keys are single lowercase letters, plus "s", which holds whichever mainstream
   * campaign was loaded last.
   */
  private static Map<String, CampaignObject> _campaignObjectsMap = new HashMap<String, CampaignObject>();

  /**
   * Created once on demand by getFrame() and reused by every speech check.
   */
  private static JFrame frame;

  // Tests parameters
  public ConversationsTest(String conversationsName)
  {
    this._conversationsName = conversationsName;
  }

  @BeforeClass
  public final static void setUpBeforeClass() throws Exception
  {

  }

  /**
   * Lazily creates and shows the shared frame under the class lock, so parallel tests never build
   * two frames. The standard GUI style is applied after the frame is shown, then a 500 ms pause
   * follows before first use; an interrupt during that pause is swallowed.
   */
  final static synchronized JFrame getFrame()
  {
    if (frame == null)
    {
      // Create frame
      frame = new JFrame();
      frame.setVisible(true);

      // Apply GUI style
      SwingGuiStyle.applyGuiStyle(SwingGuiStyle.standard.name());

      try
      {
        Thread.sleep(500);
      }
      catch (InterruptedException ie)
      {
      }
    }
    return frame;

  }

  /**
   * Each run is named by its index followed by its conversation name.
   */
  @Parameterized.Parameters(name = "{index}: {0}")
  public static final Collection<Object[]> data()
  {
    // Initialization is skipped when features were already set up earlier in the same JVM.
    if (!FeatureManager.isInitialized())
    {
      FeatureManager.initialize("test.properties");
    }
    // Chooses the Swing implementation that SystemServicesFactory.getInstance() returns later in
    // the speech checks.
    SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

    Collection<Object[]> data = new ArrayList<Object[]>();

    /*
     * Get conversations
     */
    String[] conversationsNames = ConversationsObjectFactory.getConversations();

    // Add Longtimenosee
    conversationsNames = ArrayHelper.addFirstElement(conversationsNames, ConversationsObjectFactory.getLongTimeNoSeeConversationName("AOF1"));
    // Each call prepends, but the order does not matter because the array is deduplicated and
    // sorted afterwards.
    conversationsNames = ArrayHelper.addFirstElement(conversationsNames, ConversationsObjectFactory.getLongTimeNoSeeConversationName("AOF2"));
    conversationsNames = ArrayHelper.addFirstElement(conversationsNames, ConversationsObjectFactory.getLongTimeNoSeeConversationName("AOF3"));

    // Add Longtimenosee sequel
    conversationsNames = ArrayHelper.addFirstElement(conversationsNames, ConversationsObjectFactory.getLongTimeNoSeeConversationName());

    // Add more for initialization
    for (String campaignName : CampaignObjectFactory.getCampaigns())
    {
      // Only mainstream campaigns are loaded. A conversation whose first letter matches none of
      // them gets a null campaign, so its selections skip the trigger checks.
      if (CampaignObjectTest.isMainstreamCampaign(campaignName))
      {
        // Example: a campaign whose name starts with "F" is stored under "f", the key that
        // conversation names such as "FXX_Lexa_rose" look up.
        _campaignObjectsMap.put(campaignName.substring(0, 1).toLowerCase(Locale.US), CampaignObjectFactory.loadCampaignObject(campaignName));
        // Every mainstream campaign is also put under "s", so the one loaded last in iteration
        // order stays there.
        _campaignObjectsMap.put("s", CampaignObjectFactory.loadCampaignObject(campaignName));

        // Add please review us conversation
        conversationsNames = ArrayHelper.addFirstElement(conversationsNames, ConversationsObjectFactory.getPleaseReviewUsConversationName(campaignName));
      }
    }

    // Add some random conversations to test
    conversationsNames = ArrayHelper.addFirstElement(conversationsNames, "CXX_BelKara_rose");
    conversationsNames = ArrayHelper.addFirstElement(conversationsNames, "UXX_Noea_rose");
    conversationsNames = ArrayHelper.addFirstElement(conversationsNames, "FXX_Nairi_rose");
    conversationsNames = ArrayHelper.addFirstElement(conversationsNames, "FXX_Lexa_rose");

    // Names added above may already be in the factory list; dropping duplicates makes each
    // conversation run once.
    conversationsNames = ArrayHelper.removeDuplicates(conversationsNames);
    // Sorting gives the parameters a stable order, and so stable indices in the test names.
    Arrays.sort(conversationsNames);

    /**
     * Loop on each conversation name
     */
    for (String conversationsName : conversationsNames)
    {
      // Each parameter set is a one-element array, matching the single-argument constructor.
      Object[] testArguments = { conversationsName };
      data.add(testArguments);
    }

    return data;
  }

  @Test
  public void testValidateConversations() throws Exception
  {
    logger.debug("Validating: " + _conversationsName);

    // Get conversation
    ConversationObject[] conversations = ConversationsHelper.substituteVariables(ConversationsObjectFactory.loadConversationObjects(_conversationsName), null, null);
    // Example: "UXX_Noea_rose" looks up key "u" and gets null if no mainstream campaign was stored
    // under that letter.
    CampaignObject campaignObject = _campaignObjectsMap.get(_conversationsName.substring(0, 1).toLowerCase(Locale.US));

    checkConversations(conversations, _conversationsName, campaignObject, errorCollector);
  }

  /**
   * Dispatches each entry by kind, and reports anything that is not speech, event or selection as
   * invalid; a null or empty array reports nothing. Entry numbers in messages are one-based. A
   * selection is accepted only as the final entry: with three entries, a selection at index 1
   * reports "Conversation number 2 selection must be at the last place".
   */
  public static void checkConversations(ConversationObject[] conversations, String conversationsName, CampaignObject campaignObject, ErrorCollector errorCollector)
  {
    // Check not empty
    if ((conversations != null) && (conversations.length > 0))
    {
      // Loop on all conversations
      for (int i = 0; i < conversations.length; ++i)
      {
        ConversationObject conversation = conversations[i];

        // If an object reports more than one kind, speech is checked first, then event, then
        // selection.
        if (conversation.isSpeech())
        {
          checkSpeechConversation(conversationsName, errorCollector, i, conversation);
        }
        else if (conversation.isEvent())
        {
          checkEventConversation(conversationsName, errorCollector, i, conversation);
        }
        else if (conversation.isSelection())
        {
          checkSelectionConversation(conversationsName, campaignObject, errorCollector, i, conversation);
          if (i != conversations.length - 1) // If not last
          {
            errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " selection must be at the last place"));
          }
        }
        else
        {
          errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is invalid"));
        }

      }
    }
  }

  /**
   * An event entry must carry only an event image: name, text, portrait position, selection text
   * and trigger references must all be blank. The image file must be declared and accepted by the
   * event factory's validateImage. Each violation adds its own error, so one entry can report
   * several.
   */
  private static void checkEventConversation(String conversationsName, ErrorCollector errorCollector, int i, ConversationObject conversation)
  {
    // Check empty name
    if (StringHelper.nonEmptyTrimmed(conversation.getName()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is event and has name"));
    }

    // Check empty text
    if (StringHelper.nonEmptyTrimmed(conversation.getText()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is event and has text"));
    }

    // Check portrait position is empty
    if (StringHelper.nonEmptyTrimmed(conversation.getPortraitPosition()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is event and has portrait-position"));
    }

    // Check selection text is empty
    if (StringHelper.nonEmptyTrimmed(conversation.getSelectionText()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is event and has selection text"));
    }

    // Check trigger refs are empty
    if (conversation.getTriggerRefsList().size() > 0)
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is event and has trigger references"));
    }

    // Check empty name
    if (StringHelper.nonEmptyTrimmed(conversation.getName()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is event and has name"));
    }

    // Check event file can be loaded
    String eventFileName = conversation.getEventFileName();
    if ((eventFileName == null) || (eventFileName.length() == 0))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " event has no event image file declared"));
    }
    else
    {
      // Try to load image
      try
      {
        SwingConversationEventFactory.validateImage(eventFileName);
      }
      catch (CannotLoadImageException e)
      {
        // The loader's message is appended so the cause appears in the report.
        errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " event image file [" + eventFileName + "] cannot be loaded: " + e.getMessage()));
      }
    }
  }

  /**
   * A speech entry needs a non-blank speaker name and text, and must carry no selection text,
   * trigger references or event file. It then runs the shared text check on the event thread and
   * applies the position rules and the portrait load. Last, it checks whether the text, padded
   * with filler, still fits the speech label.
   */
  private static void checkSpeechConversation(String conversationsName, ErrorCollector errorCollector, int i, ConversationObject conversation)
  {
    // Check empty name
    if ((conversation.getName() == null) || (conversation.getName().trim().length() == 0))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " name is empty"));
    }

    // Check empty text
    if ((conversation.getText() == null) || (conversation.getText().trim().length() == 0))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " text is empty"));
    }

    // Check selection text is empty
    if (StringHelper.nonEmptyTrimmed(conversation.getSelectionText()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is speech and has selection text"));
    }

    // Check trigger refs are empty
    if (conversation.getTriggerRefsList().size() > 0)
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is speech and has trigger references"));
    }

    // Check event file name is empty
    if (StringHelper.nonEmptyTrimmed(conversation.getEventFileName()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is speech and has event file"));
    }

    // Check text
    invokeAndWait(() -> CampaignObjectTest.checkText(conversation.getText(), "Conversation [" + conversationsName + "] Conversation number " + (i + 1), errorCollector), errorCollector);

    // Check position of Note
    if ("Note".equals(conversation.getName()))
    {
      // A "Note" speaker must be centred. A centred Note also passes the general position check
      // below, while any other position fails both checks.
      if (!"centre".equals(conversation.getPortraitPosition()))
      {
        errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " Note must be centre"));
      }
    }

    // Check portrait position
    if (!"left".equals(conversation.getPortraitPosition()) && !"centre".equals(conversation.getPortraitPosition()) && !"right".equals(conversation.getPortraitPosition()))
    {
      // Null and any other value, including a different case such as "Left", are rejected.
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " portrait position must be left, centre or right"));
    }

    // Check portrait file can be loaded
    String portraitFileName = conversation.getPortraitFileName();
    // Like the event image, the portrait file is required and must be accepted by the portrait
    // factory.
    if ((portraitFileName == null) || (portraitFileName.length() == 0))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " portrait has no image file declared"));
    }
    else
    {
      // Try to load image
      try
      {
        SwingConversationPortraitFactory.validateImage(portraitFileName);
      }
      catch (CannotLoadImageException e)
      {
        errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " portrait image file [" + portraitFileName + "] cannot be loaded: " + e.getMessage()));
      }
    }

    /**
     * Check the length of the text by showing a label
     */
    conversation.setText(conversation.getText() + " DUMMY DUMMY DUMMY DUMMY"); // Append dummy text to keep a margin
    // The padding is written into the loaded object itself, so the too-long message below prints
    // the text with the filler. The label is built through the system services' invokeLater and
    // handed back through this reference.
    final AtomicReference<JLabel> speechLabelRef = new AtomicReference<JLabel>();
    SystemServicesFactory.getInstance().invokeLater(new Runnable()
    {

      @Override
      public void run()
      {
        // Create label
        JLabel speechLabel = SwingConversationDialog.createSpeechLabel(conversation);

        // Store label
        speechLabelRef.set(speechLabel);
      }
    });

    // Polls every 10 ms until the label has been stored; an interrupt is ignored and the wait goes
    // on.
    while (speechLabelRef.get() == null)
    {
      try
      {
        Thread.sleep(10);
      }
      catch (InterruptedException ie)
      {
      }
    }

    // The first speech check to get here creates the shared frame.
    JFrame frame = getFrame();
    invokeAndWait(() -> {
    synchronized (frame) // Synchronizing the frame to be able safely adding and removing speech label component each time
    {

      // Clearing the content pane leaves this label as the only component, so revalidate lays out
      // just this label.
      frame.getContentPane().removeAll();
      frame.getContentPane().add(speechLabelRef.get());
      frame.revalidate();

      // Only the HTML root view is measured, so labels whose text is not HTML get no length check.
      View view = (View) speechLabelRef.get().getClientProperty("html");
      // html will be null if there is no html text in the label
      if (view != null)
      {
        // Set the real size of view to be perfectly sure it fits
        view.setSize(speechLabelRef.get().getPreferredSize().width, 0f);

        // Measure its real span along y-axis
        float height = view.getPreferredSpan(View.Y_AXIS);
        // The view is sized to the label's preferred width. If wrapping at that width needs more
        // height than the label prefers, the text overflows. Example: a span of 120 against a
        // preferred height of 100 reports the text as too long.
        if (height > speechLabelRef.get().getPreferredSize().height)
        {
          errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " text is too long (will break dialog):\n" + conversation.getText() + "\n"));
        }
      }

      // Removing the label leaves the shared frame empty for the next check.
      frame.getContentPane().remove(speechLabelRef.get());
    }
    }, errorCollector);

  }

  /**
   * Swing's text views and AWT's logical fonts are not safe to use from several threads at once,
   * and the parameters run in parallel, so the checks that touch them run on the event dispatch
   * thread, which builds and lays out the labels as well.
   */
  private static void invokeAndWait(final Runnable runnable, final ErrorCollector errorCollector)
  {
    try
    {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (InterruptedException | InvocationTargetException e)
    {
      // Unwrapping the cause records the exception the runnable itself threw, rather than its
      // reflective wrapper.
      errorCollector.addError(e instanceof InvocationTargetException ? e.getCause() : e);
    }
  }

  /**
   * A selection entry must have no name, text or portrait position, and must have selection text
   * and at least two trigger references. An event image is optional, but it must load if one is
   * named. With a campaign available, each reference is checked for a level, an on-select type, a
   * loadable level and a trigger of that type in it. Then all references are resolved together and
   * checked for gold descriptions.
   */
  private static void checkSelectionConversation(String conversationsName, CampaignObject campaignObject, ErrorCollector errorCollector, int i, ConversationObject conversation)
  {
    // Check empty name
    if (StringHelper.nonEmptyTrimmed(conversation.getName()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is selection and has name"));
    }

    // Check empty text
    if (StringHelper.nonEmptyTrimmed(conversation.getText()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is selection and has text"));
    }

    // Check portrait position is empty
    if (StringHelper.nonEmptyTrimmed(conversation.getPortraitPosition()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is selection and has portrait-position"));
    }

    // Check empty name
    if (StringHelper.nonEmptyTrimmed(conversation.getName()))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is selection and has name"));
    }

    // Check event file can be loaded
    String eventFileName = conversation.getEventFileName();
    // Unlike events, a selection without an event file name is not an error.
    if ((eventFileName != null) && (eventFileName.length() != 0))
    {
      // Try to load image
      try
      {
        SwingConversationEventFactory.validateImage(eventFileName);
      }
      catch (CannotLoadImageException e)
      {
        errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " event image file [" + eventFileName + "] cannot be loaded: " + e.getMessage()));
      }
    }

    // Check selection text is not empty
    String selectionText = conversation.getSelectionText();
    if ((selectionText == null) || (selectionText.length() == 0))
    {
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " portrait has no selection text declared"));
    }

    // Validate there is trigger
    if (conversation.getTriggerRefsList().size() <= 1)
    {
      // Example: a single reference fails this check; two or more go on to the per-reference
      // checks.
      errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " is selection and not enough trigger-ref (2 minimum)"));
    }
    else
    // There is: continue testing the trigger
    {
      // Without a matching campaign, only the checks above run.
      if (campaignObject != null)
      {
        // Validate trigger ref types
        for (TriggerRefObject triggerRef : conversation.getTriggerRefsList())
        {
          String levelName = triggerRef.getLevel();
          String triggerType = triggerRef.getType();
          // A missing level ends the checks for this reference. A missing type, or one outside the
          // on-select list, skips the level lookup.
          if (!StringHelper.nonEmptyTrimmed(levelName))
          {
            errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " selection trigger-ref has no level"));
          }
          else
          {
            if (!StringHelper.nonEmptyTrimmed(triggerType))
            {
              errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " selection trigger-ref has no type"));
            }
            else if (!ArrayHelper.containsByEquals(TriggerObject.LEVELTRIGGERTYPES_ONSELECT, triggerType))
            {
              errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " selection trigger-ref trigger type must be 'on-select-xxx'"));
            }
            else
            {
          // Test level and trigger exist
          LevelObject level = null;
          try
          {
            level = campaignObject.getLevelObject(levelName);
          }
          catch (CannotLoadCampaignLevelException clcle)
          {
            errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " selection trigger-ref level [" + levelName + "] doesn't exist"));
            // Moves on to the next reference, since there is no level in which to look for the
            // trigger.
            continue;
          }
          boolean triggerFlag = false;
          // Only the type is compared; the first level trigger with an equal type satisfies the
          // reference.
          for (TriggerObject trigger : level.getTriggersList())
          {
            if (triggerType.equals(trigger.getType()))
            {
              triggerFlag = true;
              break;
            }
          }
          if (!triggerFlag)
          {
                errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " selection trigger-ref trigger type [" + triggerType + "] doesn't exist"));
          }
        }
        }
        }

        // Runs even when single references failed above. Any exception while resolving them is
        // reported and leaves triggerObjects null, which skips the gold check.
        TriggerObject[] triggerObjects = null;
        try
        {
          triggerObjects = campaignObject.getTriggerObjects(conversation.getTriggerRefsList().toArray(new TriggerRefObject[] {}));
        }
        catch (Exception exception)
        {
          errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " selection invalid trigger-refs"));
        }

        // Then Check options need to have gold
        if (triggerObjects != null)
        {
        try
        {
            // The level of the first reference serves the gold check for all options.
            String levelName = conversation.getTriggerRefsList().get(0).getLevel();
          LevelObject level = campaignObject.getLevelObject(levelName);

            CampaignObjectTest.validateThereIsGoldDescriptionInAllOnSelectTriggersWithPayGold(campaignObject, level, selectionText, triggerObjects, errorCollector);
        }
          catch (Exception exception)
          {
            // Any failure here, including a level that cannot load, gets one generic message that
            // points back to the earlier errors instead of giving the cause.
            errorCollector.addError(new Throwable("Conversation [" + conversationsName + "] Conversation number " + (i + 1) + " selection: Cannot verify if gold needs to be displayed. Please fix errors above first."));
          }
        }
      }
    }
  }

}
