package com.zenronix.host;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSON;
import com.ohaotian.plugin.base.exception.ZTBusinessException;
import com.ohaotian.plugin.cache.CacheClient;
import com.ohaotian.plugin.mq.proxy.ProxyMessage;
import com.ohaotian.plugin.mq.proxy.ProxyMessageProducer;
import com.zenronix.host.service.ItemService;
import com.zenronix.host.service.OrderRequest;
import com.zenronix.host.service.OrderService;
import com.zenronix.log.capture.bo.BusinessTransactionBO;
import com.zenronix.log.capture.util.LogCaptureUtil;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Bean;

/**
 * The starter as a host application loads it: auto-configuration, the host's cache and producer
 * beans, and services in an advised package.
 */
@SpringBootTest(properties = {
        "log.capture.enable=true",
        "log.capture.point-cut-package=com.zenronix.host.service",
        "log.capture.exclude-methods=skipped",
        "log.capture.response-max-limit=400",
        "business.transaction.enable=true",
        "business.transaction.point-cut-package=com.zenronix.host.service",
        "business.transaction.topic=ORDER_TOPIC",
        "business.transaction.tag=ORDER_FAILED" })
@ExtendWith(OutputCaptureExtension.class)
class LogCaptureStarterTest {

    // Regex fragment for the pipe before the fully qualified ItemService name and the dot before
    // the method, with every dot escaped.
    private static final String ITEM_SERVICE = "\\|com\\.zenronix\\.host\\.service\\.ItemService\\.";

    // Nested configuration acting as the host, supplying the cache and MQ producer beans a host
    // application would provide.
    @SpringBootApplication
    static class Host {
        @Bean
        CacheClient cacheClient() {
            return new CacheClient();
        }

        @Bean
        ProxyMessageProducer transactionProvider() {
            return new ProxyMessageProducer();
        }
    }

    @Autowired
    private ItemService itemService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private CacheClient cacheClient;
    @Autowired
    private ProxyMessageProducer transactionProvider;
    // The starter's asynchronous log pool, injected so tests can wait on its task counts.
    @Autowired
    private ThreadPoolExecutor logCapturePool;

    @Test
    void advisedCallWritesStartAndEndLines(CapturedOutput output) throws InterruptedException {
        itemService.check(request("book"));
        awaitLogPool();
        // The START line is expected to carry user id 7 and user name ann from the request, a
        // trace id, the method and the request as JSON. The END line instead has nulls in those
        // places, one further non-empty field and the response JSON.
        assertThat(output.getOut())
                .containsPattern("(?m)REQUEST_PARAM_LOG\\s+: START\\|7\\|ann\\|null\\|null\\|\\w{32}" + ITEM_SERVICE
                        + "check\\|\\{\"item\":\"book\",\"transactionId\":null,\"userId\":7,\"username\":\"ann\"\\}$")
                .containsPattern("(?m)RESPONSE_PARAM_LOG\\s+: END\\|null\\|null\\|null\\|null\\|\\w{32}" + ITEM_SERVICE
                        + "check\\|[^|]+\\|\\{\"respCode\":\"0000\",\"respDesc\":\"checked book\"\\}$");
    }

    @Test
    void nullRequestAndVoidResponseStillWriteTheirLines(CapturedOutput output) throws InterruptedException {
        // A null argument and a void return must still produce both lines, with the request and
        // the response each logged as null.
        itemService.touch(null);
        awaitLogPool();
        assertThat(output.getOut())
                .containsPattern("(?m): START\\|\\w{32}" + ITEM_SERVICE + "touch\\|null$")
                .containsPattern("(?m): END\\|\\w{32}" + ITEM_SERVICE + "touch\\|[^|]+\\|null$");
    }

    @Test
    void nestedCallsKeepTheOuterTraceIdAndAFailedCallLeavesNoneBehind(CapturedOutput output)
            throws InterruptedException {
        // The failing call runs first so that, if it left its trace id on the thread, the
        // following place call would reuse it and the inequality below would fail.
        assertThatThrownBy(() -> itemService.boom("first")).isInstanceOf(ZTBusinessException.class);
        orderService.place(request("nested"));
        awaitLogPool();
        String out = output.getOut();
        // traceId takes the first match, so each pattern includes this test's item or message to
        // pick its own line out of shared output.
        String placeId = traceId(out, "OrderService\\.place\\|\\{\"item\":\"nested\"");
        assertThat(placeId).isNotEqualTo(traceId(out, "ItemService\\.boom\\|ERROR\\|.+first rejected"));
        // The END line of place must carry the same id as its START line, which shows the nested
        // check call did not replace the outer id.
        assertThat(traceId(out, "OrderService\\.place\\|[^|]+\\|\\{\"respCode\":\"0000\",\"respDesc\":\"checked nested\""))
                .isEqualTo(placeId);
    }

    @Test
    void excludedMethodWritesNoLines(CapturedOutput output) throws InterruptedException {
        // skipped is listed in exclude-methods, so no line naming it may appear.
        itemService.skipped("quiet");
        awaitLogPool();
        assertThat(output.getOut()).doesNotContain("ItemService.skipped");
    }

    @Test
    void endLineLongerThanTheLimitIsDropped(CapturedOutput output) throws InterruptedException {
        // A 500-character result exceeds response-max-limit=400, so the START line is still
        // expected but no run of x may reach the output.
        itemService.big(500);
        awaitLogPool();
        assertThat(output.getOut())
                .containsPattern("(?m): START\\|\\w{32}" + ITEM_SERVICE + "big\\|500$")
                .doesNotContain("xxxxxxxxxx");
    }

    @Test
    void failedCallWritesAnErrorLineAndRethrows(CapturedOutput output) {
        // No pool wait is done here, so the ERROR line is expected to be present by the time the
        // exception reaches the caller.
        assertThatThrownBy(() -> itemService.boom("bad-item"))
                .isInstanceOf(ZTBusinessException.class).hasMessage("bad-item rejected");
        assertThat(output.getOut()).containsPattern(ITEM_SERVICE + "boom\\|ERROR\\|.+bad-item rejected");
    }

    @Test
    void succeededTransactionSendsNothingAndClearsTheCache() {
        int sent = transactionProvider.getSentMessages().size();
        OrderRequest request = request("pen");
        assertThat(orderService.place(request).getRespCode()).isEqualTo("0000");
        assertThat(request.getTransactionId()).hasSize(32);
        // A 0000 answer must leave no cache entry under the 32-character transaction id written
        // into the request, and no new message.
        assertThat(cacheClient.get(request.getTransactionId())).isNull();
        assertThat(transactionProvider.getSentMessages()).hasSize(sent);
    }

    @Test
    void failedTransactionSendsItsChildRecords() {
        int sent = transactionProvider.getSentMessages().size();
        // A blank item makes check answer 8888, which should mark the transaction as failed and
        // send exactly one message.
        OrderRequest request = request(" ");
        assertThat(orderService.place(request).getRespCode()).isEqualTo("8888");
        List<ProxyMessage> messages = transactionProvider.getSentMessages();
        assertThat(messages).hasSize(sent + 1);
        ProxyMessage message = messages.get(sent);
        assertThat(message.getTopic()).isEqualTo("ORDER_TOPIC");
        assertThat(message.getTag()).isEqualTo("ORDER_FAILED");
        // The body is a JSON array of child records, and only the nested ItemService.check call is
        // expected in it, not place itself.
        List<BusinessTransactionBO> records = JSON.parseArray(message.getBody(), BusinessTransactionBO.class);
        assertThat(records).singleElement().satisfies(record -> {
            assertThat(record.getTransactionId()).isEqualTo(request.getTransactionId());
            assertThat(record.getServiceCode()).isEqualTo(ItemService.class.getName());
            assertThat(record.getMethodCode()).isEqualTo("check");
            assertThat(record.getResponseParam()).contains("\"respCode\":\"8888\"");
        });
        // The transaction's cache entry is expected to be gone after a failure as well.
        assertThat(cacheClient.get(request.getTransactionId())).isNull();
    }

    @Test
    void annotatedMethodWritesCustomLines(CapturedOutput output) {
        // marked carries @LogCaptureForMethod, and its custom lines, with the argument array and
        // the result as JSON, are expected without waiting on the pool.
        itemService.marked("tagged");
        assertThat(output.getOut())
                .containsPattern("CUSTOM_LOG\\s+: Method.\\[marked\\], requestParam.\\[\\[\"tagged\"\\]\\]")
                .containsPattern("CUSTOM_LOG\\s+: Method.\\[marked\\], resultParam.\\[\"tagged done\"\\]");
    }

    @Test
    void printLogWritesOnTheCustomLogger(CapturedOutput output) {
        LogCaptureUtil.printLog("hand-written line");
        // Expects the text BUSINESS earlier on the same line as the CUSTOM_LOG logger name.
        assertThat(output.getOut()).containsPattern("BUSINESS .+CUSTOM_LOG\\s+: hand-written line");
    }

    private static OrderRequest request(String item) {
        OrderRequest request = new OrderRequest();
        request.setUserId(7L);
        request.setUsername("ann");
        request.setItem(item);
        return request;
    }

    // Returns the 32-character token just before the service name on the first line matching
    // lineRest, and fails with lineRest as its description when no line matches.
    private static String traceId(String output, String lineRest) {
        Matcher matcher = Pattern.compile("(\\w{32})\\|com\\.zenronix\\.host\\.service\\." + lineRest).matcher(output);
        assertThat(matcher.find()).as(lineRest).isTrue();
        return matcher.group(1);
    }

    /** Waits, at most five seconds, until the log pool has written every line handed to it. */
    private void awaitLogPool() throws InterruptedException {
        // Polls every 50 ms up to 100 times; getTaskCount is approximate, and the loop just stops
        // at the limit without failing.
        for (int i = 0; i < 100 && logCapturePool.getCompletedTaskCount() < logCapturePool.getTaskCount(); i++) {
            Thread.sleep(50);
        }
    }
}
