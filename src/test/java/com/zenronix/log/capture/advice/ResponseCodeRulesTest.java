/*
 * Checks two static helpers of the advices: fail, which judges a result by its code field, and
 * buildRspInfo, which fills code and message fields declared in a superclass.
 */
package com.zenronix.log.capture.advice;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class ResponseCodeRulesTest {

    /**
     * The fields sit in a base class so the helpers must look past the result's own class;
     * respCode/respDesc and code/message are the two naming styles.
     */
    static class RespCodeBase {
        Object respCode;
        String respDesc;
    }

    static class RespCodeResult extends RespCodeBase {
    }

    static class CodeBase {
        Object code;
        String message;
    }

    static class CodeResult extends CodeBase {
    }

    @Test
    void failAcceptsOnlyTheStringSuccessCodes() {
        assertThat(BusiTransactionByPointCutAdvice.fail(null)).isTrue();

        RespCodeResult respCodeResult = new RespCodeResult();
        respCodeResult.respCode = "0000";
        assertThat(BusiTransactionByPointCutAdvice.fail(respCodeResult)).isFalse();

        CodeResult codeResult = new CodeResult();
        codeResult.code = "0";
        assertThat(BusiTransactionByPointCutAdvice.fail(codeResult)).isFalse();

        // An Integer 0 counts as failure, because only the String codes 0000 and 0 pass, and a
        // null result fails too.
        codeResult.code = 0;
        assertThat(BusiTransactionByPointCutAdvice.fail(codeResult)).isTrue();
    }

    @Test
    void buildRspInfoFillsTheEmptySuperclassFieldsInBothStyles() throws IllegalAccessException {
        RespCodeResult respCodeResult = new RespCodeResult();
        respCodeResult.respDesc = "kept";
        LogCaptureByPointCutAdvice.buildRspInfo(respCodeResult, "8888", "failed");
        assertThat(respCodeResult.respCode).isEqualTo("8888");
        // The respDesc already set stays untouched, while the null message in the code style is
        // filled.
        assertThat(respCodeResult.respDesc).isEqualTo("kept");

        CodeResult codeResult = new CodeResult();
        LogCaptureByPointCutAdvice.buildRspInfo(codeResult, "1", "failed");
        assertThat(codeResult.code).isEqualTo("1");
        assertThat(codeResult.message).isEqualTo("failed");
    }
}
