package result

import android.content.Intent
import android.content.IntentSender

/** An intent-sender request as read by MultiCreator kind 19. */
class SenderRequest(val intentSender: IntentSender, val fillInIntent: Intent?, val flagsMask: Int, val flagsValues: Int)
