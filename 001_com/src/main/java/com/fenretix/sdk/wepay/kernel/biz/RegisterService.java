package com.fenretix.sdk.wepay.kernel.biz;

/**
 * 根据{@link EvokeCode}来注册业务服务
 *
 * @see BusinessController
 */
public interface RegisterService {

    /**
     * 业务处理入口，在这里处理实际业务逻辑
     */
    void handleBusiness();

    /**
     * 将业务服务注册对应的业务，必须实现
     *
     * @param controller 业务控制器
     * @param node       当前执行的业务节点
     * @return 注册成功的服务
     */
    RegisterBaseService register(BusinessController controller, BusinessNode node);

}
