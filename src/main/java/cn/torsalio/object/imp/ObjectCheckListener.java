/*
 * Receives the outcome of one detection call, with a null list whenever the error describes a
 * failure.
 */
package cn.torsalio.object.imp;

import cn.torsalio.object.model.ErrorMsg;
import cn.torsalio.object.model.ObjectInfo;

import java.util.List;

public interface ObjectCheckListener {
    void onObjectCheck(List<ObjectInfo> objectList, ErrorMsg error);
}
