/*
 * Synchronises locally stored message threads and their messages with an incoming list of threads.
 * A new thread is inserted with its messages. For a stored thread, the read flag is merged, and
 * when the length differs the thread and its messages are replaced entirely. Afterwards, every
 * stored thread and message that does not belong to the incoming list is deleted. The other
 * methods are reads over the same two repositories, both supplied by the constructor.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.database.Cursor;

import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.repository.MessageRepository;
import com.valreren.app.repository.MessageThreadRepository;

import java.util.ArrayList;
import java.util.List;

public class MessageThreadManager extends BaseManager {

    MessageThreadRepository messageThreadRepository;
    MessageRepository messageRepository;

    public MessageThreadManager(Context context, MessageThreadRepository messageThreadRepository, MessageRepository messageRepository) {
        super(context);
        this.messageThreadRepository = messageThreadRepository;
        this.messageRepository = messageRepository;
    }

    public void updateMessageThreads(ArrayList<MessageThread> messageThreads){
        for (MessageThread messageThread:messageThreads){
            updateMessageThread(messageThread);
        }
        // Runs after the per-thread updates, so the list passed in must be the full set of threads
        // to keep.
        removeNotExistThreads(messageThreads);
    }

    public void updateMessageThread(MessageThread messageThread){
        MessageThread messageThreadOld = (MessageThread)messageThreadRepository.findOneById(messageThread.id);
        if (messageThreadOld != null){
            // Here the read flag only moves from unread to read. A thread already read locally
            // stays read even if the incoming copy says it is unread.
            if (messageThreadOld.isRead == false && messageThread.isRead == true){
                messageThreadOld.isRead = true;
                messageThreadRepository.update(messageThreadOld);
            }

            // Length is the only signal of change, so with equal lengths the stored messages are
            // left untouched. On a difference, the old row and all its messages are deleted before
            // the incoming thread and messages are inserted. As a result, the incoming thread's
            // read flag replaces the one just updated above.
            if (messageThreadOld.length.equals(messageThread.length) == false){
                messageThreadRepository.delete(messageThreadOld);
                messageRepository.deleteByThreadId(messageThread.id);

                messageThreadRepository.create(messageThread);
                for (Message message : messageThread.getMessages()){
                    messageRepository.create(message);
                }
            }
        }
        else {
            messageThreadRepository.create(messageThread);
            for (Message message : messageThread.getMessages()){
                messageRepository.create(message);
            }
        }
    }

    private void removeNotExistThreads(ArrayList<MessageThread> messageThreads){
        ArrayList<String> threadsIds = new ArrayList<String>();
        for (MessageThread messageThread : messageThreads){
            threadsIds.add(messageThread.id);
        }
        messageThreadRepository.deleteNotInIds(threadsIds);
        messageRepository.deleteNotInThreadsIds(threadsIds);
    }

    public List<?> getAllMessageThreads(){
        return messageThreadRepository.getAll();
    }

    public Cursor getAllMessagesCursor(String threadId){
        return messageRepository.getAllByThreadIdCursor(threadId);
    }

    public int getMessagesNotReadNb(){
        return messageThreadRepository.getMessagesNotReadNb();
    }
}
