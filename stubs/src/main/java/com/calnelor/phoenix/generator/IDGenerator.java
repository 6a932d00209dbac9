// Stand-in for the in-house library phoenix generator: unique 64-bit ids from the clock in
// milliseconds and a 12-bit counter within the millisecond.
package com.calnelor.phoenix.generator;

import org.springframework.stereotype.Component;

@Component
public class IDGenerator {

    private long lastMillis;
    private long sequence;

    public synchronized Long nextId() {
        long now = System.currentTimeMillis();
        if (now <= lastMillis) {
            sequence = (sequence + 1) & 0xFFF;
            if (sequence == 0) {
                lastMillis++;
            }
        } else {
            lastMillis = now;
            sequence = 0;
        }
        return (lastMillis << 12) | sequence;
    }
}
