// Stand-in for the xxl-job admin server: does its part of running one job handler on pim's
// executor, through xxl-job-core's own client classes, as the admin does.
package standin;

import com.xxl.job.core.biz.ExecutorBiz;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.biz.model.TriggerParam;
import com.xxl.job.core.enums.ExecutorBlockStrategyEnum;
import com.xxl.job.core.glue.GlueTypeEnum;
import com.xxl.rpc.remoting.invoker.call.CallType;
import com.xxl.rpc.remoting.invoker.reference.XxlRpcReferenceBean;
import com.xxl.rpc.remoting.invoker.route.LoadBalance;
import com.xxl.rpc.remoting.net.impl.netty_http.client.NettyHttpClient;
import com.xxl.rpc.serialize.impl.HessianSerializer;

import java.util.concurrent.atomic.AtomicLong;

public final class JobTrigger {

    private static final AtomicLong LOG_ID = new AtomicLong(System.currentTimeMillis() / 1000);

    private JobTrigger() {
    }

    /**
     * Runs handler with param on the executor at address (ip:port); the executor answers at once
     * (code 200 when queued, 500 for an unknown handler) and runs the handler on its job thread.
     */
    public static ReturnT<String> run(String address, String accessToken, String handler, String param) throws Exception {
        XxlRpcReferenceBean reference = new XxlRpcReferenceBean();
        reference.setClient(NettyHttpClient.class);
        reference.setSerializer(HessianSerializer.class);
        reference.setCallType(CallType.SYNC);
        reference.setLoadBalance(LoadBalance.ROUND);
        reference.setIface(ExecutorBiz.class);
        reference.setTimeout(3000);
        reference.setAddress(address);
        reference.setAccessToken(accessToken);
        ExecutorBiz executorBiz = (ExecutorBiz) reference.getObject();

        TriggerParam triggerParam = new TriggerParam();
        triggerParam.setJobId(Math.abs(handler.hashCode()) % 100000 + 1);
        triggerParam.setExecutorHandler(handler);
        triggerParam.setExecutorParams(param);
        triggerParam.setExecutorBlockStrategy(ExecutorBlockStrategyEnum.SERIAL_EXECUTION.name());
        triggerParam.setGlueType(GlueTypeEnum.BEAN.name());
        triggerParam.setLogId(LOG_ID.incrementAndGet());
        triggerParam.setLogDateTime(System.currentTimeMillis());
        triggerParam.setBroadcastTotal(1);
        return executorBiz.run(triggerParam);
    }

    /** Usage: JobTrigger handler [param] [address, default 127.0.0.1:9999] */
    public static void main(String[] args) throws Exception {
        String address = args.length > 2 ? args[2] : "127.0.0.1:9999";
        ReturnT<String> result = run(address, null, args[0], args.length > 1 ? args[1] : null);
        System.out.println(result.getCode() + " " + result.getMsg());
        System.exit(result.getCode() == ReturnT.SUCCESS_CODE ? 0 : 1);
    }
}
