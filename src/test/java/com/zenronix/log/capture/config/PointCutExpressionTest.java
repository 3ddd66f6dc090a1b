/*
 * Builds each advisor from its properties and checks the AspectJ expression, where each package
 * becomes an execution clause matching any method beneath it, joined with ||.
 */
package com.zenronix.log.capture.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.zenronix.log.capture.properties.BusiTransactionProperties;
import com.zenronix.log.capture.properties.LogCaptureProperties;

import org.junit.jupiter.api.Test;

class PointCutExpressionTest {

    private static final String EXPECTED = "(execution(* com.a..*(..))) || (execution(* com.b..*(..)))";

    @Test
    void blankPartsOfThePackageListAreSkipped() {
        LogCaptureProperties logCaptureProperties = new LogCaptureProperties();
        logCaptureProperties.setPointCutPackage("com.a,,com.b");
        assertThat(new LogCaptureConfigurableAdvisorConfig(logCaptureProperties).logCaptureAdvisor().getExpression())
                .isEqualTo(EXPECTED);

        BusiTransactionProperties busiTransactionProperties = new BusiTransactionProperties();
        // Both an empty entry and a whitespace-only entry between commas must be dropped rather
        // than yield an empty package clause.
        busiTransactionProperties.setPointCutPackage("com.a, ,com.b");
        assertThat(new TransactionConfigurableAdvisorConfig(busiTransactionProperties).transactionAdvisor().getExpression())
                .isEqualTo(EXPECTED);
    }
}
