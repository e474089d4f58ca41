package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * One report of a ReportDataEntity year.
 */
public class ReportEntity implements Serializable {
}
