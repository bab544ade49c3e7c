/*
 * Sends one byte payload on a message path to each Wear OS node listed in a '|'-separated string,
 * starting one Wearable MessageClient send per node without waiting for any of them to finish.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WearMessenger {

    private final String tag = "DEBUG!";

    private final void logDebug(String msg) {
            // String.valueOf turns a null message into "null", because Log rejects a null message.
            Log.d(tag, String.valueOf(msg));
        }

    private static final void onSendSuccess(Integer data) {
    }

    private static final void onSendFailure(Exception data) {
    }

    public final void sendToNodes(Context _cont, String wNodes, String msg_path, byte[] sendData) {
        try {
            List<String> nodeList = new ArrayList<>(0);
            // The -1 limit keeps empty pieces, so "a|b|" gives a, b and an empty id; an empty
            // wNodes sends nothing.
            if (wNodes.length() > 0) {
                // node ids are separated by '|'
                nodeList = Arrays.asList(wNodes.split("\\|", -1));
            }

            String nodeDestination;

            int ns_size = nodeList.size();
            if ( ns_size > 0 ) {
                int z = 0;
                do {
                    nodeDestination = nodeList.get(z);
                    // Each send is asynchronous; on success the task yields the request id, which
                    // is passed to onSendSuccess, and a failure goes to onSendFailure.
                    Task sendTask = Wearable.getMessageClient(_cont)
                            .sendMessage(nodeDestination, msg_path, sendData);
                    sendTask.addOnSuccessListener((OnSuccessListener<Integer>) integer -> {
                        onSendSuccess(integer);
                    });
                    sendTask.addOnFailureListener(ex -> {
                        onSendFailure(ex);
                    });
                    z++;
                } while( z < ns_size);
            }

        } catch (Exception e) {
            // Only exceptions thrown while starting the sends are logged here; failures of the
            // sends themselves arrive later through the task.
            logDebug(e.getMessage());
        }
    }

}
