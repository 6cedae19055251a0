package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;

/**
 * OnBoard Reefer Screen Value Object: the set temperature and the range the readers take from the
 * unit's TMP and RNG segments.
 */
@SuppressWarnings("serial")
public class OnBoardRfrVO implements Serializable
{
    public float fRfrMin       		=   0;
    public float fRfrSet       		=   0;
    public float fRfrMax       		=   0;
}
