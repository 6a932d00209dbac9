/*
 * Dispatches client status-change requests by type. Each of the twelve constants pairs an integer
 * code from 1 to 12 with one InvoiceOpenService method. doBusinessStatusChange fetches that
 * service from the Spring context, passes the request through unchanged and returns the service's
 * response. fromValue resolves a code to its constant and returns null for unknown codes, and
 * value() exposes the same code through IEnumIntValue.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.service.InvoiceOpenService;
import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;
import com.calnelor.phoenix.tools.util.SpringContextUtil;

import java.util.stream.Stream;

/**
 * 枚举，客户端调用状态变更类型
 * 1 审核状态变更
 * 2 付款状态变更
 * 3 核销状态变更
 * 4 记账状态变更
 * 5 记账状态变更根据业务单号
 * 6 报账状态变更
 */
public enum  BusinessTypeEnum implements IEnumIntValue {
    /**
     * 审核状态变更
     */
    AUDIT(1,"审核状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            // The service is fetched per call rather than injected because enum constants are not
            // Spring-managed; every constant below repeats this lookup and differs only in the
            // method it calls.
            final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
            return service.auditStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },

    /**
     * 付款状态变更
     */
    PAYMENT(2,"付款状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
            // Code 2 uses the by-invoice-number payment method, while code 7 (PAYMENTBYNO) uses
            // the by-sales-bill-number variant of the same change.
            return service.paymentStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },

    /**
     * 核销状态变更
     */
    SALECONFIRM(3,"核销状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
            return service.saleConfirmStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },

    /**
     * 记账状态变更
     */
    CHARGE(4,"记账状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
            // Code 4 goes to the by-invoice-number charge method, while code 5 below goes to the
            // by-sales-bill-number one.
            return service.chargeUpStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },

    /**
     * 记账状态变更根据业务单号
     */
    CHARGEBYNO(5,"记账状态变更根据业务单号") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
            // This constant and PAYMENTBYNO are the only two that route to a BySalesbillNo service
            // method; every other constant uses a ByInvoiceNo method.
            return service.chargeUpStatusChangeBySalesbillNo(businessStatusChangeBean);
        }
    },

    /**
     * 报账状态变更
     */
    REPORT(6,"报账状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
            return service.reportStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },

    /**
     * 单据付款状态变更
     */
    PAYMENTBYNO(7,"单据付款状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
            return service.paymentStatusChangeBySalesbillNo(businessStatusChangeBean);
        }
    },

    /**
     * 根据发票号批量签收发票
     */
    SIGNFOR(8,"签收状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
            return service.signForStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },

    /**
     * 根据发票号批量配单发票
     */
    MATCH(9,"配单状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
            return service.matchStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },

    /**
     * 退回操作状态变更
     */
    RETREAT(10,"退回操作") {
    	@Override
    	public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
    		final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
    		return service.retreatStatusChangeByInvoiceNo(businessStatusChangeBean);
    	}
    },

	/**
	 * 报销状态变更
	 */
	REIMBURSEMENT(11,"报销状态变更") {
		@Override
		public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
			final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
			return service.reimbursementStatusChangeByInvoiceNo(businessStatusChangeBean);
		}
	},

	/**
	 * 下发状态变更
	 */
	SEND_STATUS(12,"数据协同下发状态变更") {
		@Override
		public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
			final InvoiceOpenService service = SpringContextUtil.getBean(InvoiceOpenService.class);
			// Code 12 is the highest in use; a new status type needs a fresh code, because
			// fromValue returns the first constant that carries a duplicated code.
			return service.invoiceSendStatusChangeByInvoiceNo(businessStatusChangeBean);
		}
	}
	;
    //code
    private final Integer code;
    //描述信息
    private final String msg;

    /**
     * code and msg are fixed at construction, and code() and value() both return the same number.
     */
    BusinessTypeEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }

    /**
     * Boxes code to Integer and compares it with equals, returning the first match or null:
     * fromValue(7) gives PAYMENTBYNO and fromValue(13) gives null, so calling
     * doBusinessStatusChange on the result without a null check throws NullPointerException.
     */
    public static BusinessTypeEnum fromValue(final int code) {
        return Stream.of(values()).filter(t -> t.value().equals(code)).findFirst().orElse(null);
    }

    /** 执行对应的业务状态变更 */
    public abstract MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean);

    /**
     * Returning code here is what lets fromValue, which filters on value(), find constants by
     * their code.
     */
    @Override
    public Integer value() {
        return code;
    }
}
