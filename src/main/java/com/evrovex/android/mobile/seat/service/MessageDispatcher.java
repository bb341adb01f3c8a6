/*
 * Queues outgoing Messages for a consumer to poll and matches their later JSON replies to
 * per-message futures. dispatch registers each entry in the context's timeout pool under an
 * id-and-title key, then puts it on the queue. pollMessage takes entries from the head and marks
 * them read. handleMessageResult removes the entry by the same key and completes its future with
 * the converted reply. If the pool times out first, the entry's callback fails the future with a
 * TimeoutException whose text says whether the message was ever polled.
 */
package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;
import com.evrovex.android.common.TimeoutObjectPool;
import com.evrovex.android.common.transfer.ResultResponse;
import com.evrovex.android.common.transfer.ResultResponseMap;
import com.evrovex.android.mobile.seat.pojo.Message;

import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * <pre>
 *  Description：提供消息分发功能
 * </pre>
 */

public class MessageDispatcher {

    /**
     * Only PRIORITY_HIGH changes placement; every other priority value, including unknown ones,
     * goes to the tail.
     */
    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_HIGH = 1;

    /**
     * Head is the next message polled; high-priority entries jump ahead of all waiting entries.
     */
    private final LinkedBlockingDeque<MessageWrapperEntry> messageQueue;

    public MessageDispatcher() {
        this.messageQueue = new LinkedBlockingDeque<MessageWrapperEntry>();
    }


    /**
     * 获取并从消息队列移除消息，获取到的消息标记为已读
     *
     * @param timeoutMills 等待时间，小于等于0时不等待
     */
    public Message pollMessage(long timeoutMills) {
        MessageWrapperEntry entry = null;
        // A timeout of zero or less polls without blocking; an interrupt during a timed wait
        // returns null, the same as a timeout.
        if (timeoutMills <= 0) {
            entry = messageQueue.pollFirst();
        } else {
            try {
                entry = messageQueue.pollFirst(timeoutMills, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                entry = null;
            }
        }
        if (entry == null) {
            return null;
        }
        // Setting read lets onTimeout tell an unread message from one that was taken but never
        // answered.
        entry.read = true;
        return entry.message;
    }


    public <T> OperationFuture<T> dispatch(Message message, long timeoutMills, Class<T> resultClass) {
        return dispatch(message, timeoutMills, resultClass, PRIORITY_NORMAL);
    }

    /**
     * 发送消息,异步模式，调用方没有必要一直等待消息结果返回
     *
     * @param message     消息对象
     * @param resultClass 响应值类型，如果为{@link String}则直接返回字符串，
     *                    如果为{@link ResultResponse}、 {@link ResultResponseMap} or {@link Map}，会转换为{@link ResultResponseMap}
     */
    public <T> OperationFuture<T> dispatch(Message message, long timeoutMills, Class<T> resultClass, int priority) {
        // The future is always returned; bad arguments and pool failures are reported through it
        // instead of being thrown.
        OperationFutureHandler<T> handler = SeatServiceContextUtil.getSeatServiceContext().createOperationFuture();

        if (message == null) {
            handler.setException(new NullPointerException("message is null"));
        } else if (resultClass == null) {
            handler.setException(new NullPointerException("resultClass is null"));
        } else {
            // Timeouts are raised to at least 1000 ms, e.g. 200 becomes 1000, while 5000 stays
            // 5000.
            if (timeoutMills <= 1000) {
                timeoutMills = 1000;
            }
            MessageWrapperEntry<T> entry = new MessageWrapperEntry<T>();
            entry.message = message;
            entry.operationFutureHandler = handler;
            entry.resultClass = resultClass;
            //加入待超时表
            WaitKey waitKey = new WaitKey(message.getId(), message.getTitle());
            // The entry is added to the pool before it is queued, so a consumer that polls and
            // replies at once still finds it; if the pool rejects it, the message is never queued.
            boolean addOk = SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().addObject(waitKey, entry, entry, timeoutMills, TimeUnit.MILLISECONDS);
            if (!addOk) {
                handler.setException(new IllegalStateException("add timeout poll fail"));
            } else {
                if (PRIORITY_HIGH == priority) {
                    messageQueue.offerFirst(entry);
                } else {
                    messageQueue.offerLast(entry);
                }
            }
        }
        return handler;
    }

    /**
     * 处理调用方返回的消息处理结果
     *
     * @param resultJson 消息处理返回的结果json
     * @param msgId      消息id
     * @param msgTitle   消息主题
     */
    public void handleMessageResult(String resultJson, String msgId, String msgTitle) {
        WaitKey waitKey = new WaitKey(msgId, msgTitle);
        // Removing the entry means a reply is applied at most once, and a reply arriving after the
        // timeout finds nothing.
        MessageWrapperEntry entry = (MessageWrapperEntry) SeatServiceContextUtil.getSeatServiceContext().getTimeoutObjectPool().removeObject(waitKey);
        if (entry != null) {
            try {
                // String targets get the raw JSON, including null or empty text, with no parsing.
                if (entry.resultClass == null || entry.resultClass.equals(String.class)) {
                    entry.operationFutureHandler.setResult(resultJson); //不需要转换
                } else {
                    if (resultJson == null || resultJson.length() == 0) {
                        entry.operationFutureHandler.setResult(null);
                    } else {
                        Object result;
                        try {
                            Class<?> lbc = entry.resultClass;
                            // The three response types are all parsed as ResultResponseMap, so
                            // asking for Map.class yields a ResultResponseMap instance.
                            if (ResultResponse.class.equals(entry.resultClass)
                                    || ResultResponseMap.class.equals(entry.resultClass)
                                    || Map.class.equals(entry.resultClass)) {
                                lbc = ResultResponseMap.class;
                            }
                            result = GsonBuilder.create().fromJson(resultJson, lbc);
                        } catch (Throwable e) {
                            LogUtil.getLog().warn("消息id: " + msgId + ", 消息主题: " + msgTitle + ", 消息处理结果类型转换异常！"
                                    + "转换对象类:" + entry.resultClass.getSimpleName()
                                    + ", 转换json:" + resultJson
                                    + ", 异常:" + e);
                            // A failed conversion fails the future with the parse error and
                            // returns before any setResult.
                            entry.operationFutureHandler.setException(e);
                            return;
                        }
                        //转换成功
                        entry.operationFutureHandler.setResult(result);
                    }
                }
            } catch (Throwable e) {
                // Errors thrown while completing the future are only logged, so they never reach
                // the caller that delivered the reply.
                LogUtil.getLog().warn("设置结果回调异常，消息id: " + msgId + ", 消息主题: " + msgTitle + ", setResult error!", e);
            }
        } else {
            LogUtil.getLog().warn("无法找到消息缓存，可能已经超时返回了，消息id: " + msgId + ", 消息主题: " + msgTitle);
        }
    }


    /**
     * Wait key equal by both id and title, each allowed to be null; the same id with a different
     * title is a different key.
     */
    private static class WaitKey {
        private String msgId;
        private String msgTitle;

        public WaitKey(String msgId, String msgTitle) {
            this.msgId = msgId;
            this.msgTitle = msgTitle;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj){
                return true;
            }
            if (obj == null){
                return false;
            }
            if (getClass() != obj.getClass()){
                return false;
            }

            WaitKey other = (WaitKey) obj;
            if (msgId == null) {
                if (other.msgId != null){
                    return false;
                }
            } else if (!msgId.equals(other.msgId)) {
                return false;
            }
            if (msgTitle == null) {
                if (other.msgTitle != null){
                    return false;
                }
            } else if (!msgTitle.equals(other.msgTitle)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
            result = prime * result + ((msgTitle == null) ? 0 : msgTitle.hashCode());
            return result;
        }
    }


    /**
     * Pool value and timeout callback in one object; an inner class so onTimeout can reach
     * messageQueue. read is volatile because the polling thread writes it and the timeout thread
     * reads it.
     */
    private final class MessageWrapperEntry<T> implements TimeoutObjectPool.TimeoutCallback {
        private Message message;
        private OperationFutureHandler<T> operationFutureHandler;
        private Class<T> resultClass;
        private volatile boolean read;

        @Override
        public void onTimeout(Object key, Object value) throws Exception {
            if (!read) {
                // An unread message is taken off the queue, so a consumer cannot receive it after
                // its future has already failed.
                messageQueue.remove(this); //从队列移除
                operationFutureHandler.setException(new TimeoutException("Message unread"));
            }  else {
                operationFutureHandler.setException(new TimeoutException("Message processing timeout"));
            }
        }
    }


}
