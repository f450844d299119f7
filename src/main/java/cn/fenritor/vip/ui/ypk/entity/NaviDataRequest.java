/*
 * Holds one navigation trip for upload: estimated and actual mileage, an id, the id of the
 * business-trip main record, and the list of recorded track points. It extends BaseRequest and
 * overrides toXML, which converts the whole object graph to XML with XStream. The root element is
 * named "request", and each point in the list is written as a "navigationPoint" element.
 */
package cn.fenritor.vip.ui.ypk.entity;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.util.List;

@SuppressWarnings("serial")
public class NaviDataRequest extends BaseRequest {
    /**
     * 预计里程
     */
    private String estimatedMileage;
    /**
     *实际里程
     */
    private String actualMileage;
    /**
     *id
     */
    private String id;
    /**
     * 商务出行主表id
     */
    private String mainTableId;
    /**轨迹打点list*/
    private List<NaviPoiDataRequest> navigationPointList;

    public String getEstimatedMileage() {
        return estimatedMileage;
    }

    public void setEstimatedMileage(String estimatedMileage) {
        this.estimatedMileage = estimatedMileage;
    }

    public String getActualMileage() {
        return actualMileage;
    }

    public void setActualMileage(String actualMileage) {
        this.actualMileage = actualMileage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainTableId() {
        return mainTableId;
    }

    public void setMainTableId(String mainTableId) {
        this.mainTableId = mainTableId;
    }

    public List<NaviPoiDataRequest> getNavigationPointList() {
        return navigationPointList;
    }

    public void setNavigationPointList(List<NaviPoiDataRequest> navigationPointList) {
        this.navigationPointList = navigationPointList;
    }

    @Override
    public String toXML() {
        // The two XmlFriendlyReplacer arguments are the replacement for "$" and then for "_" in
        // names. Passing "_" keeps underscores in names single instead of doubling them.
        XStream xStream = new XStream(new XppDriver(new XmlFriendlyReplacer("__", "_")));
        // Without these aliases, XStream would use fully qualified class names as element names.
        xStream.alias("request", NaviDataRequest.class);
        xStream.alias("navigationPoint", NaviPoiDataRequest.class);
        // XStream also writes fields inherited from BaseRequest. Fields that are null, including a
        // null point list, are left out of the XML.
        return xStream.toXML(this);
    }
}
