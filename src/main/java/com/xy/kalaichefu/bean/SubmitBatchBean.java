package com.xy.kalaichefu.bean;

import java.util.List;

/**
 * Body of the "moreauction" request (batch quotation), serialised with Gson:
 * {"request":"moreauction","data":{"phone":..,"carlist":[..]}}.
 */
public class SubmitBatchBean {

    private String request;
    private DataDTO data;

    public void setRequest(String request) {
        this.request = request;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        private String phone;
        private List<CarlistDTO> carlist;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setCarlist(List<CarlistDTO> carlist) {
            this.carlist = carlist;
        }

        /** One quoted car: the fields of the getcarlist car it comes from. */
        public static class CarlistDTO extends CarlistBean {
        }
    }
}
