/*
 * Pages through messaging channels, one server request per next call. Each successful response
 * supplies a token and a next-page number. These are stored and sent with the following request,
 * so pages must be fetched in order through the same instance. The loading and cancel flags are
 * shared between next, cancel and the response callback. Results and errors reach the caller's
 * handler through the client's runOnUIThread, and loading is cleared only after the handler has
 * run.
 */
package com.dortarel.jia;

import com.dortarel.jia.model.MessagingChannel;
import com.dortarel.jia.shadow.com.google.gson.JsonArray;
import com.dortarel.jia.shadow.com.google.gson.JsonElement;
import com.dortarel.jia.shadow.com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessagingChannelListQuery {
    private final Jiver.JiverClient client;
    private boolean loading = false;
    private boolean cancel = false;
    /**
     * Empty on the first request, then replaced by the server's token after every successful page.
     */
    private String token = "";
    /**
     * Page to request next. When the server returns zero or less, paging ends, as hasNext tests.
     */
    private int nextPage = 1;
    private int limit = 30;
    private boolean showEmpty = false;

    public MessagingChannelListQuery(Jiver.JiverClient client) {
        this.client = client;
    }

    public synchronized boolean isLoading() {
        return this.loading;
    }

    protected synchronized void setLoading(boolean tf) {
        this.loading = tf;
    }

    protected synchronized void setCancel(boolean tf) {
        this.cancel = tf;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Acts only while a request is in flight. Setting the cancel flag makes the pending response
     * callback drop its result without calling the handler.
     */
    public synchronized void cancel() {
        if (isLoading()) {
            setLoading(false);
            setCancel(true);
            client.messagingListCancel();
        }
    }

    public boolean hasNext() {
        return (nextPage > 0);
    }

    public synchronized void next(final MessagingChannelListQueryResult handler) {
        // With no pages left, the handler is still called, with an empty list, so callers need no
        // separate end check.
        if (!hasNext()) {
            client.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    List<MessagingChannel> channels = new ArrayList<MessagingChannel>();
                    if (handler != null) {
                        handler.onResult(channels);
                    }
                }
            });
            return;
        }


        setCancel(false);
        setLoading(true);

        client.messagingList_v2(token, nextPage, limit, showEmpty, new APIClient.APIClientEventHandler() {
            @Override
            public void onResult(JsonElement response, final JiverException e) {
                // A cancelled response returns before token and nextPage are updated, so the next
                // call asks for the same page again.
                if (cancel) {
                    setLoading(false);
                    return;
                } else if (e != null) {
                    client.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.onError(e.getCode());
                            }
                            setLoading(false);
                        }
                    });
                    return;
                }

                JsonObject result = response.getAsJsonObject();
                token = result.get("token").getAsString();
                nextPage = result.get("next").getAsInt();

                JsonArray channelObjs = result.get("channels").getAsJsonArray();

                final ArrayList<MessagingChannel> channels = new ArrayList<MessagingChannel>();
                for(int i=0; i<channelObjs.size(); i++) {
                    MessagingChannel mchannel = MessagingChannel.build(channelObjs.get(i));

                    // Channels with no messages since the user joined are left out, so a page may
                    // hold fewer than limit entries, or none.
                    if( mchannel.getMessageCountSinceJoined() > 0 ) {
                        channels.add(mchannel);
                    }
                }

                // newest last message first
                Collections.sort(channels, new Comparator<MessagingChannel>() {
                    @Override
                    public int compare(MessagingChannel lhs, MessagingChannel rhs) {
                        long lhsv = lhs.getLastMessageTimestamp();
                        long rhsv = rhs.getLastMessageTimestamp();

                        // Compares instead of subtracting, so the long difference is never
                        // narrowed to int. With timestamps 100 and 200, comparing the 100 channel
                        // to the 200 channel returns 1, which places the 200 channel first.
                        return lhsv == rhsv ? 0 : lhsv < rhsv ? 1 : -1;
                    }
                });

                client.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onResult(channels);
                        }
                        setLoading(false);
                    }
                });
            }
        });
    }

    public interface MessagingChannelListQueryResult {
        public void onResult(List<MessagingChannel> channels);

        public void onError(int errorCode);
    }
}
