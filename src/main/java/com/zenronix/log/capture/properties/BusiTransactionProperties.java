/*
 * Binds the business.transaction.* settings. topic, tag and pid have fixed defaults, while
 * pointCutPackage and excludeMethods stay null unless they are configured. Lombok adds the setters
 * used for binding, and the explicit getters stand in place of generated ones.
 */
package com.zenronix.log.capture.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "business.transaction")
public class BusiTransactionProperties {
    private String pointCutPackage;
    private String excludeMethods;
    private String topic = "BUSINESS_TRANSACTION_TOPIC";
    private String tag =  "BUSINESS_TRANSACTION_TAG";
    private String pid = "BUSINESS_TRANSACTION_PID";

    public String getPointCutPackage() {
        return pointCutPackage;
    }

    public String getExcludeMethods() {
        return excludeMethods;
    }

    public String getTopic() {
        return topic;
    }

    public String getTag() {
        return tag;
    }

    public String getPid() {
        return pid;
    }
}
