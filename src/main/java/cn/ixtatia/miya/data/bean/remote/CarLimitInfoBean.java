/*
 * Carries a single prompt text from the server, with a getter and setter for binding.
 */
package cn.ixtatia.miya.data.bean.remote;

import cn.ixtatia.miya.data.bean.BaseBean;

public class CarLimitInfoBean extends BaseBean {
    private String prompt;

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
