/*
 * Holds lists of office and hospital records as public fields; offices and child hospitals point
 * to other records by id. Both record classes are non-static inner classes.
 */
package com.vellatia.vellatia.module.account.bean;

import java.util.List;

public class SchoolDistrictDao {
    public List<OfficesDao> workingOffices;
    public List<HospitalsDao> workingHospitals;

    public class HospitalsDao {
        public long hospitalId;
        public long parentHospitalId;
        public String hospitalName;
    }

    public class OfficesDao {
        public long officeId;
        public String officeName;
        public String officeSpell;
        public long hospitalId;
    }
}
