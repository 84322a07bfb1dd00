// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. A task the pay screen is waiting on.
package com.lanmevia.sdk.activity;

public interface PendingTask {
}
