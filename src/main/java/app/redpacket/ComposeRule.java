/*
 * Plain data holder for one merge rule covering a level range: each field is public and also
 * reachable through a getter and setter pair that copies the value in or out unchanged, with no
 * range checks or checks that startLevel does not exceed endLevel.
 */
package app.redpacket;

public class ComposeRule {
    /**
     * 规则开始等级
     */
    public int startLevel;
    /**
     * 规则结束等级
     */
    public int endLevel;
    /**
     * 多少次合并生成一次红包
     */
    public int composePerGenerate;
    /**
     * 每一等级最多生成多少次红包
     */
    public int maxNumEachLevel;

    public int getComposePerGenerate() {
        return composePerGenerate;
    }

    public void setComposePerGenerate(int composePerGenerate) {
        this.composePerGenerate = composePerGenerate;
    }

    public int getEndLevel() {
        return endLevel;
    }

    public void setEndLevel(int endLevel) {
        this.endLevel = endLevel;
    }

    public int getMaxNumEachLevel() {
        return maxNumEachLevel;
    }

    public void setMaxNumEachLevel(int maxNumEachLevel) {
        this.maxNumEachLevel = maxNumEachLevel;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel;
    }
}
