/*
 * Hands out process-wide ids made of a random 32-hex-character prefix, a dash and a counter.
 */
package platform.push.util;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 客户端消息的唯一 id：本次启动的随机前缀加递增序号
 */
public class SequenceNumberMaker {

    private static final SequenceNumberMaker instance = new SequenceNumberMaker();

    private final String prefix = UUID.randomUUID().toString().replace("-", "");
    private final AtomicLong sequence = new AtomicLong();

    public static SequenceNumberMaker getInstance() {
        return instance;
    }

    public String makeUniqueId() {
        // incrementAndGet starts at 1 and gives each call its own number, even across threads:
        // prefix-1, prefix-2, and so on.
        return prefix + "-" + sequence.incrementAndGet();
    }
}
