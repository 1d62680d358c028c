package cc.mirifen.x.wms.service.send.wms.impl;

import com.qimen.api.request.DeliveryorderCreateRequest;
import com.qimen.api.request.EntryorderCreateRequest;
import com.qimen.api.request.SingleitemSynchronizeRequest;
import com.qimen.api.request.StockoutCreateRequest;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

/**
 * For the tests: a caller's Qimen sender with the name and methods LockOmsAop advises; it hands
 * back the request it receives.
 */
@Service
@Profile("test")
public class QimenSendWmsServiceImpl {

    public EntryorderCreateRequest entryorderrCreate(HttpServletRequest request, EntryorderCreateRequest req) {
        return req;
    }

    public StockoutCreateRequest stockoutCreate(HttpServletRequest request, StockoutCreateRequest req) {
        return req;
    }

    public SingleitemSynchronizeRequest singleitemSynchronize(HttpServletRequest request, SingleitemSynchronizeRequest req) {
        return req;
    }

    public DeliveryorderCreateRequest deliveryorderCreate(HttpServletRequest request, DeliveryorderCreateRequest req) {
        return req;
    }
}
