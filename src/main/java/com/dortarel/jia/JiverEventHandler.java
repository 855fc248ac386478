/*
 * Declares the callbacks an implementer receives for a chat connection: errors as integer codes;
 * incoming system, user and broadcast messages; typing start and end; read receipts; file links;
 * joining and leaving a channel; the outcome of sending a message; and messaging channels being
 * started, hidden, updated or ended, one at a time or all at once. The interface holds no state
 * and sets no call order of its own.
 */
package com.dortarel.jia;

import com.dortarel.jia.model.BroadcastMessage;
import com.dortarel.jia.model.Channel;
import com.dortarel.jia.model.FileLink;
import com.dortarel.jia.model.Message;
import com.dortarel.jia.model.MessagingChannel;
import com.dortarel.jia.model.ReadStatus;
import com.dortarel.jia.model.SystemMessage;
import com.dortarel.jia.model.TypeStatus;

public interface JiverEventHandler {
    public void onError(int code);

    public void onSystemMessageReceived(SystemMessage message);

    public void onMessageReceived(Message message);

    public void onTypeStartReceived(TypeStatus typeStatus);

    public void onTypeEndReceived(TypeStatus typeStatus);

    public void onBroadcastMessageReceived(BroadcastMessage message);

    public void onReadReceived(ReadStatus status);

    public void onFileReceived(FileLink fileLink);

    public void onConnect(Channel channel);

    public void onChannelLeft(Channel channel);

    public void onMessageDelivery(boolean sent, String message, String data, String messageId);

    public void onMessagingStarted(MessagingChannel channel);

    public void onMessagingHidden(MessagingChannel channel);

    public void onMessagingUpdated(MessagingChannel channel);

    public void onMessagingEnded(MessagingChannel channel);

    public void onAllMessagingEnded();

    public void onAllMessagingHidden();

    @Deprecated
    public void onAllDataReceived(Jiver.JiverDataType type, int count);
}
