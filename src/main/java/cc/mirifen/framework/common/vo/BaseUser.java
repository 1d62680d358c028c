/*
 * Plain holder for a user's login name and employee name; both start null and nothing checks them.
 */
package cc.mirifen.framework.common.vo;

public class BaseUser {

    private String userName;

    private String employeeName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }
}
