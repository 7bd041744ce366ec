// Stand-in for the Aliyun SLS log producer (outside code): the producer's checked exception.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
}
